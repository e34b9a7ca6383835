/*
 * Stores cloud config data on the device, separated by product, process, environment and a hash of
 * the condition string, and keeps versions and flags in a SharedPreferences file for that scope.
 * getSource turns a config id, version and storage mode into a path. Mode 1 is a database, mode 2
 * a file and mode 3 a directory under filesDir, and any other mode gives a uniquely named temp
 * file. listLocalConfigs scans files and databases, keeps the newest version of each id and
 * deletes older copies as it goes. deleteOtherConditions removes data left by other condition
 * scopes of the same product.
 */
package com.heytap.nearx.cloudconfig.datasource

import android.content.Context
import android.os.Build
import com.heytap.common.Logger
import com.heytap.nearx.cloudconfig.Env
import com.heytap.nearx.cloudconfig.api.ConfigSourceProvider
import com.heytap.nearx.cloudconfig.bean.ConfigData
import com.heytap.nearx.cloudconfig.util.ProcessUtil
import com.heytap.nearx.cloudconfig.util.getMd5
import java.io.File
import java.io.FileFilter
import java.io.FilenameFilter
import java.util.HashSet
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

internal class LocalConfigStore(
  private val context: Context,
  env: Env,
  productId: String,
  configRootDir: String,
  conditions: String,
  private val logger: Logger?,
  private val debug: Boolean
) : ConfigSourceProvider {

  /**
   * These lambdas read productKey, conditionsKey and prefsName, which are declared further down.
   * Lazy delays the lambdas until first access, and by then those fields are set.
   */
  private val prefsLazy = lazy {
    context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
  }

  /**
   * On Android N and later the prefs directory comes from dataDir. On earlier versions the parent
   * of filesDir is searched for a directory named shared_prefs, and any failure gives null, in
   * which case deleteOtherConditions skips the prefs cleanup.
   */
  private val sharedPrefsDirLazy = lazy {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      File(context.dataDir, "shared_prefs")
    } else {
      try {
        context.filesDir.parentFile
          ?.listFiles(SharedPrefsDirFilter)
          ?.firstOrNull()
      } catch (ignored: Exception) {
        null
      }
    }
  }

  /**
   * Uses configRootDir/productKey when that directory exists or can be created. An empty root or a
   * failed mkdirs falls back to the app's private directory from getDir.
   */
  private val configDirLazy = lazy {
    if (configRootDir.isNotEmpty()) {
      val dir = File(configRootDir + File.separator + productKey)
      if (dir.exists() || dir.mkdirs()) {
        return@lazy dir
      } else {
        log("create Dir[$dir] failed.., use Default Dir")
      }
    }
    context.getDir(productKey, Context.MODE_PRIVATE)
  }

  /**
   * Both branches give a File for the same path. mkdir creates only the last level, so this relies
   * on configDir already existing, which the configDir lazy ensures.
   */
  private val conditionDirLazy = lazy {
    val path = "$configDir${File.separator}$conditionsKey"
    File(path).takeIf {
      !it.exists()
    }?.apply {
      mkdir()
    } ?: File(path)
  }

  private val filesDirLazy = lazy {
    // Holds the mode 2 and mode 3 sources, which are plain files and directories named
    // Nearx_<id>@<version>.
    val path = "$conditionDir${File.separator}files"
    File(path).takeIf {
      !it.exists()
    }?.apply {
      mkdir()
    } ?: File(path)
  }

  private val tempDirLazy = lazy {
    val path = "$conditionDir${File.separator}temp"
    File(path).takeIf {
      !it.exists()
    }?.apply {
      mkdirs()
    } ?: File(path)
  }

  val isDebug: Boolean get() = debug

  /**
   * Each distinct conditions string gets its own key, so its directory, database prefix and prefs
   * file differ from those of other conditions. deleteOtherConditions relies on this to find stale
   * data.
   */
  private val conditionsKey: String = "Nearx${conditions.getMd5()}"

  /**
   * Example: productId p1 in process com.demo in the test environment gives p1_com.demo_test. A
   * null process name is replaced by app.
   */
  private val productKey: String =
    "${productId}_${ProcessUtil.getProcessName(context) ?: "app"}${if (env.isTestEnv()) {
      "_test"
    } else ""}"

  /**
   * Database names are shared across the app, so they carry product and conditions in this prefix.
   * Files need only Nearx_ because their directory path already encodes both.
   */
  private val filePrefix = "Nearx_${productKey}_${conditionsKey}_"

  private val prefsName = "CloudConfig@Nearx_${productKey.getMd5()}_$conditionsKey"

  private val prefs get() = prefsLazy.value

  private val sharedPrefsDir: File? get() = sharedPrefsDirLazy.value

  private val configDir: File get() = configDirLazy.value

  private val conditionDir: File get() = conditionDirLazy.value

  private val filesDir: File get() = filesDirLazy.value

  // Built on every access so that the directory is recreated if it was removed
  private val tempDir: File
    get() = File("$conditionDir${File.separator}temp").apply {
      if (!exists()) {
        mkdirs()
      }
    }

  var version = -1

  /**
   * Example: configId c1, version 4 and strategy 2 give <filesDir>/Nearx_c1@4, while strategy 1
   * gives the database path of Nearx_<productKey>_<conditionsKey>_c1@4. Other strategies add a
   * random UUID, so each call returns a new temp path.
   */
  override fun getSource(configId: String, version: Int, strategy: Int, endfix: String): String {
    val fileName = "$configId@$version"
    return when (strategy) {
      1 -> context.getDatabasePath(filePrefix + fileName).absolutePath
      2 -> "$filesDir${File.separator}Nearx_$fileName"
      3 -> "$filesDir${File.separator}${File.separator}Nearx_$fileName"
      else -> "$tempDir${File.separator}Nearx_${fileName}_${UUID.randomUUID()}_$endfix"
    }
  }

  /**
   * Strips the mode's prefix and splits on @. In mode 2, Nearx_c1@4 gives (c1, 4). A version that
   * is not a number parses as 0. Mode 1 names start with filePrefix, so that whole prefix's length
   * is cut off.
   */
  private fun parseFileName(mode: Int, fileSource: File): Pair<String, Int> {
    val nameParts = fileSource.name.substring(
      when (mode) {
        2 -> {
          "Nearx_"
        }
        3 -> {
          "Nearx_"
        }
        else -> {
          filePrefix
        }
      }.length
    ).split("@")
    val id = nameParts.first()
    val version = nameParts.last().toIntOrNull() ?: 0

    return id to version
  }

  private fun mergeLocalSource(
    mode: Int,
    configs: MutableList<ConfigData>,
    fileSource: File
  ) {
    val (id, version) = parseFileName(mode, fileSource)
    // If the id is already listed with a lower version, the older source is deleted and the newer
    // entry goes to the front. Because listLocalConfigs keeps the first entry per id, the newer
    // entry wins over the stale one still in the list. Otherwise the newly found source is
    // deleted, and this includes equal versions.
    configs.find { it.configId == id }?.run {
      if (configVersion < version) {
        // 删除小版本
        getSource(id, configVersion, mode).run {
          File(this).apply {
            deleteSource(mode)
            log("delete old data source($mode): $this")
          }
        }
        configs.add(
          0,
          ConfigData(
            id,
            mode,
            version
          )
        )
      } else {
        // 直接删除新找到的数据源
        log("delete old data source($mode): $this")
        fileSource.deleteSource(mode)
      }
    } ?: configs.add(
      ConfigData(
        id,
        mode,
        version
      )
    )
  }

  /**
   * Mode 1 sources are databases, so they are removed by name through deleteDatabase. Other modes
   * delete the file itself.
   */
  private fun File.deleteSource(mode: Int) {
    if (mode == 1) {
      context.deleteDatabase(name)
    } else {
      delete()
    }
  }

  fun setProductVersion(productVersion: Int) {
    prefs.edit()
      .putInt("ProductVersion", productVersion)
      .apply()
    log("update product version. {ProductVersion -> $productVersion}", tag = "DataSource")
  }

  fun getProductVersion(): Int {
    return prefs.getInt("ProductVersion", 0)
  }

  /**
   * The version is stored under the raw configId as key, in the same prefs file as ProductVersion
   * and the flag keys.
   */
  fun putConfigVersion(configId: String, configVersion: Int) {
    prefs.edit()
      .putInt(configId, configVersion)
      .apply()
  }

  fun getConditionsDimen(): Int {
    return prefs.getInt("ConditionsDimen", 0)
  }

  fun getConfigVersion(configId: String, configVersion: Int = 0): Int = prefs
    .getInt(configId, configVersion)

  /**
   * Flags are keyed by configId and update count, e.g. c1_3. A missing key reads as false.
   */
  fun hasConfigFlag(configId: String, updateTimes: Int): Boolean {
    return prefs.getBoolean("${configId}_$updateTimes", false)
  }

  fun setConfigFlag(configId: String, updateTimes: Int) {
    prefs.edit().putBoolean("${configId}_$updateTimes", true).apply()
  }

  /**
   * Removes every version of the config, not just one. Mode 1 matches databases named
   * filePrefix+configId@N, and other modes match Nearx_configId@N beside configFile. The stored
   * version is then removed, so getConfigVersion returns its default.
   */
  fun removeConfigSource(configId: String, mode: Int, configFile: File) {
    when (mode) {
      1 -> {
        context.databaseList().filter { dbName ->
          Regex("^$filePrefix$configId@\\d+\$").matches(dbName)
        }.forEach { database ->
          context.deleteDatabase(database)
          log("delete old data source($mode): $database")
        }
      }
      else -> {
        configFile.parentFile
          ?.listFiles(ConfigIdFilter(configId))
          ?.forEach { file ->
            file.delete()
            log("delete old data source($mode): $file")
          }
      }
    }
    prefs.edit().remove(configId).apply()
  }

  /**
   * Files are scanned before databases, so for one id the database pass can replace or discard
   * what the file pass found.
   */
  fun listLocalConfigs(): List<ConfigData> {
    val configs = CopyOnWriteArrayList<ConfigData>()
    // 寻找文件数据
    filesDir.listFiles(ConfigNameFilter)?.forEach {
      log(">> local cached fileConfig is $it")
      mergeLocalSource(if (it.isFile) 2 else 3, configs, it)
    }
    // 寻找数据库数据
    context.databaseList().filter { dbName ->
      Regex("^$filePrefix\\S+@\\d+\$").matches(dbName)
    }.forEach {
      log(">> find local config database is [$it]")
      mergeLocalSource(1, configs, File(it))
    }
    // HashSet.add returns false for an id already seen, so the filter keeps only the first entry
    // per id.
    val seenIds = HashSet<String>()
    return configs.filter {
      seenIds.add(it.configId)
    }
  }

  /**
   * Cleans three places for this product's other condition scopes. It removes sibling Nearx
   * entries in configDir, databases with this productKey but another conditions prefix, and prefs
   * files that share the product hash but are not prefsName.
   */
  fun deleteOtherConditions() {
    configDir.listFiles()
      .filter {
        it.name.startsWith("Nearx")
            && it.name != conditionsKey
      }.forEach {
        log("delete other conditions file source: $it")
        deleteRecursive(it)
      }
    context.databaseList()
      .filter { dbName ->
        Regex("Nearx_${productKey}_\\S+@\\d+\$").matches(dbName)
            && !Regex("^$filePrefix\\S+@\\d+\$").matches(dbName)
      }.forEach {
        log("delete other conditions data source: $it")
        context.deleteDatabase(it)
      }

    sharedPrefsDir?.listFiles { _, name ->
      name.startsWith("CloudConfig@Nearx_${productKey.getMd5()}_")
          && name != ("$prefsName.xml")
    }?.forEach {
      log("delete other conditions sharedPreference: $it")
      // The prefs are cleared with commit before the file is deleted. This finishes the write
      // first and also empties any cached instance of those prefs in this process.
      clearPrefs(it.nameWithoutExtension)
      it.delete()
    }
  }

  /**
   * Deletes children before the directory itself, because File.delete removes a directory only
   * when it is empty.
   */
  private fun deleteRecursive(file: File) {
    if (file.isDirectory) {
      file.listFiles()?.forEach {
        deleteRecursive(it)
      }
    }
    file.delete()
  }

  private fun clearPrefs(prefName: String) {
    context.getSharedPreferences(prefName, Context.MODE_PRIVATE)
      .edit().apply {
        clear()
        commit()
      }
  }

  /**
   * Nothing is logged when logger is null.
   */
  private fun log(
    msg: String,
    tag: String = "DirData"
  ) {
    logger?.i(tag, msg)
  }

  private class ConfigIdFilter(private val configId: String) : FilenameFilter {
    override fun accept(dir: File, name: String): Boolean {
      return Regex("^Nearx_$configId@\\d+\$").matches(name)
    }
  }

  /**
   * Accepts only names made of Nearx_, then letters, digits, underscores or hyphens, then @ and a
   * number. Other entries in filesDir are skipped.
   */
  private object ConfigNameFilter : FileFilter {

    override fun accept(file: File) =
      namePattern.matches(file.name)
  }

  private object SharedPrefsDirFilter : FileFilter {

    override fun accept(file: File) =
      file.isDirectory && file.name == "shared_prefs"
  }

  internal companion object {

    private val namePattern =
      Regex("^Nearx_[A-Za-z0-9_-]+@\\d+\$")
  }
}
