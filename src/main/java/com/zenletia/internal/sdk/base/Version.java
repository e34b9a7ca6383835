/*
 * Parses dotted version strings such as 1.0.1.alpha2 and orders them; `SdkManager` uses this to
 * enforce minimum module versions. Missing numeric parts count as 0. A fourth part, lowercased,
 * gives a release stage by label prefix, and the rest becomes the suffix, parsed to an integer
 * when it is numeric. The comparison goes major, minor, patch, stage level, then suffix.
 */
package com.zenletia.internal.sdk.base;

public class Version implements Comparable {
  public enum ReleaseStage {
    DEV("dev", 0), ALPHA("alpha", 1), BETA("beta", 2), RELEASE("release", 3);
    public String label;
    public int level;

    ReleaseStage(String label, int level) {
      this.label = label;
      this.level = level;
    }

    public static ReleaseStage fromString(String suffix) {
      for (ReleaseStage stage : values()) {
        // The first label that prefixes the suffix wins. With no match the stage is RELEASE, so
        // "rc1" gives RELEASE and keeps "rc1" as its suffix.
        if (suffix.startsWith(stage.label)) {
          return stage;
        }
      }
      return RELEASE;
    }

    public String stripLabel(String suffix) {
      // For example, "alpha2" gives "2" and "alpha" gives "".
      if (suffix.toLowerCase().startsWith(label)) {
        if (suffix.length() > label.length()) {
          return suffix.substring(label.length());
        } else {
          return "";
        }
      }
      return suffix;
    }

    public int getLevel() {
      return level;
    }

    public String getText() {
      return label;
    }
  }

  public int major;
  public int minor;
  public int patch;
  public String suffix;
  public Integer suffixNumber;
  public ReleaseStage stage;
  public String raw;

  public Version(String version) {
    //1.0.1.alpha2
    //1.0.1
    //1.0.1.alpha
    //1
    //1.0
    String[] parts = version.split("\\.");
    // A non-numeric part, or an empty string, makes `parsePart` throw `NumberFormatException`.
    // Parts after the fourth are ignored.
    major = parsePart(parts, 0);
    minor = parsePart(parts, 1);
    patch = parsePart(parts, 2);
    if (parts.length >= 4) {
      String lower = parts[3].toLowerCase();
      stage = ReleaseStage.fromString(lower);
      suffix = stage.stripLabel(lower);
      try {
        // A non-numeric suffix leaves `suffixNumber` null, and the suffix is then compared as
        // text.
        suffixNumber = Integer.parseInt(suffix);
      } catch (NumberFormatException e) {
      }
    } else {
      stage = ReleaseStage.RELEASE;
      suffix = "";
    }
    raw = version;
  }

  public static int parsePart(String[] parts, int index) {
    if (index < parts.length) return Integer.parseInt(parts[index]);
    return 0;
  }

  public int compareVersion(Version target) {
    // Only the sign of the result is meaningful, since it is a raw difference of the first unequal
    // field.
    int result = major - target.major;
    if (result == 0) {
      result = minor - target.minor;
      if (result == 0) {
        result = patch - target.patch;
        if (result == 0) {
          result = stage.getLevel() - target.stage.getLevel();
          if (result == 0) {
            // Numeric suffixes compare as numbers, so beta10 ranks above beta9. Otherwise, two
            // non-empty suffixes compare as strings, and a version with a suffix ranks below one
            // without. For example, 1.0.1.alphax ranks below 1.0.1.alpha.
            if (suffixNumber != null && target.suffixNumber != null) {
              result = suffixNumber.intValue() - target.suffixNumber.intValue();
            } else {
              int a = suffix == null ? 0 : suffix.length();
              int b = target.suffix == null ? 0 : target.suffix.length();
              if (a > 0) {
                if (b > 0) {
                  //都不为空
                  result = suffix.compareTo(target.suffix);
                } else {
                  //仅本方后缀非空则更小
                  result = -1;
                }
              } else {
                if (b > 0) {
                  result = 1;
                }
              }
            }
          }
        }
      }
    }
    return result;
  }

  public String getRaw() {
    return raw;
  }

  @Override
  public int compareTo(Object target) {
    return compareVersion((Version) target);
  }
}
