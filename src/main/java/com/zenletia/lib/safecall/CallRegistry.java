/*
 * Turns public instance methods marked with OnCall into named commands, registers them with
 * CallBridge, and records each name so unregisterAll can remove them later. For each such method,
 * registerHandlers picks one ArgParser per parameter from its declared type. It then wraps the
 * method in a NamedCommand whose execute parses the incoming string arguments by position and
 * invokes the method reflectively on the handler object. A parameter type outside the supported
 * set stops registration with an IllegalStateException.
 */
package com.zenletia.lib.safecall;

import android.text.TextUtils;

import as.sad.fk.CallBridge;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;

public class CallRegistry {

    /**
     * Holds the names passed to register; because it is a set, a name registered twice is recorded
     * once.
     */
    private final HashSet<String> registeredNames;

    CallRegistry(){
        this.registeredNames = new HashSet<>();
    }

    public void unregisterAll() {
        String name;
        // The update clause runs after each next(), so CallBridge.unregister receives each
        // recorded name once.
        for(Iterator iterator = this.registeredNames.iterator(); iterator.hasNext(); CallBridge.unregister(name)) {
            name = (String)iterator.next();
        }
    }

    public void register(NamedCommand method) {
        CallBridge.register(method.getName(), method);
        this.registeredNames.add(method.getName());
    }

    public void registerHandlers(final Object handler) {
        // getMethods also lists inherited public methods, but only those carrying the runtime
        // OnCall annotation become commands.
        for (final Method method : handler.getClass().getMethods()) {
            if (!Modifier.isStatic(method.getModifiers()) && Modifier.isPublic(method.getModifiers())) {
                OnCall c;
                if ((c = method.getAnnotation(OnCall.class)) != null) {
                    String name;
                    // An empty annotation value falls back to the Java method name.
                    if (TextUtils.isEmpty(name = c.value())) {
                        name = method.getName();
                    }

                    final Class<?>[] paramTypes;
                    int i = (paramTypes = method.getParameterTypes()).length;
                    final ArgParser[] parsers = new ArgParser[i];
                    // A leading NamedCommand parameter receives the command itself, not a call argument
                    int offset = 0;
                    if (paramTypes.length > 0 && Objects.equals(paramTypes[0], NamedCommand.class)) {
                        parsers[0] = new CallbackParser();
                        offset = 1;
                    }

                    // A NamedCommand parameter in any position after the first matches no branch
                    // below, so it throws.
                    for (int index = offset; index < paramTypes.length; ++index) {
                        Class<?> paramType = paramTypes[index];

                        if (Objects.equals(String.class, paramType)) {
                            parsers[index] = new StringParam();
                        } else if (Objects.equals(boolean.class, paramType)) {
                            parsers[index] = new BooleanParam(false);
                        } else if (Objects.equals(Boolean.class, paramType)) {
                            parsers[index] = new BooleanParam(true);
                        } else if (Objects.equals(int.class, paramType)) {
                            parsers[index] = new IntParam(false);
                        } else if (Objects.equals(Integer.class, paramType)) {
                            parsers[index] = new IntParam(true);
                        } else if (Objects.equals(long.class, paramType)) {
                            parsers[index] = new LongParam(false);
                        } else if (Objects.equals(Long.class, paramType)) {
                            parsers[index] = new LongParam(true);
                        } else if (Objects.equals(float.class, paramType)) {
                            parsers[index] = new FloatParam(false);
                        } else if (Objects.equals(Float.class, paramType)) {
                            parsers[index] = new FloatParam(true);
                        } else if (Objects.equals(double.class, paramType)) {
                            parsers[index] = new DoubleParam(false);
                        } else {
                            if (!Objects.equals(Double.class, paramType)) {
                                // Methods handled before this throw are already registered and
                                // stay registered.
                                throw new IllegalStateException("Unsupported param type: " + paramType);
                            }

                            parsers[index] = new DoubleParam(true);
                        }
                    }

                    final int offset2 = offset;
                    this.register(new NamedCommand(name) {
                        @Override
                        protected Object execute(String[] args) {
                            try {
                                if (paramTypes.length > 0) {
                                    Object[] params = new Object[paramTypes.length];

                                    for (int i = 0; i < parsers.length; ++i) {
                                        ArgParser parser = parsers[i];
                                        // Parameter i takes argument i minus offset. For example,
                                        // with (NamedCommand, int, String) and args ["5"], index 0
                                        // gets null and receives the command, index 1 parses "5"
                                        // to 5, and index 2 falls past the array, so its parser
                                        // sees null. Extra arguments are ignored.
                                        int correctIndex = i - offset2;
                                        // Passing this hands CallbackParser the running command,
                                        // through which the handler can reply.
                                        params[i] = parser.parse(this, correctIndex < 0 || correctIndex >= args.length ? null : args[i - offset2]);
                                    }

                                    return method.invoke(handler, params);
                                } else {
                                    return method.invoke(handler);
                                }
                            } catch (Exception e) {
                                // A missing argument for a primitive parameter, malformed numbers
                                // and exceptions thrown by invoke all surface wrapped in a
                                // RuntimeException.
                                throw new RuntimeException(e);
                            }
                        }
                    });
                }
            }
        }

    }
    
}
