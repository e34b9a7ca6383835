/*
 * Finds the current process name by matching this pid in the ActivityManager's running-process
 * list first, then by reading /proc/<pid>/cmdline. Either path failing yields null rather than an
 * exception.
 */
package com.heytap.nearx.cloudconfig.util

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

internal object ProcessUtil {
    /**
     * @return  null if readCmdline exception happens
     */
    private fun readCmdline(pid: Int): String? {
        var reader: BufferedReader? = null
        var processName: String?
        try {
            reader = BufferedReader(FileReader("/proc/$pid/cmdline"))
            processName = reader.readLine()
            if (!processName.isNullOrEmpty()) {
                // Trimming characters at or below space strips NUL padding and whitespace from
                // both ends.
                processName = processName.trim { it <= ' ' }
            }
        } catch (throwable: Exception) {
            processName = null
        } finally {
            try {
                // A close failure is swallowed so it cannot discard a name already read.
                reader?.close()
            } catch (exception: IOException) {
            }
        }
        return processName
    }

    fun getProcessName(context: Context): String? {
        try {
            val am =
                context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val runningApps = am.runningAppProcesses
            if (runningApps != null) {
                val pid = Process.myPid()
                for (proInfo in runningApps) {
                    if (proInfo.pid == pid) {
                        // processName 可能为 null
                        if (!proInfo.processName.isNullOrEmpty()) {
                            return proInfo.processName
                        }
                    }
                }
            }
            //alternative way
            val processName = readCmdline(Process.myPid())
            // The cmdline result is kept only if it contains the package name; for example,
            // "<package>:push" passes, while an unrelated name gives null.
            if (!processName.isNullOrEmpty() && processName.contains(context.packageName)) {
                return processName
            }
        } catch (throwable: Exception) {
            // Any exception, such as a failed cast of the system service, ends the lookup with
            // null.
            return null
        }

        return null
    }
}
