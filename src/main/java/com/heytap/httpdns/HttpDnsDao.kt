/*
 * Persists HTTP DNS state in one local SQLite database through TapDatabase: resolved addresses
 * with their per-IP rows, domain unit entries, server host lists and a domain white list. One
 * shared instance comes from obtain, and the database is opened lazily on the first query or
 * write. Each write runs inside doTransaction as delete-then-insert (or update) on its table.
 * Every public method catches exceptions, logs a warning, and then returns null, an empty result
 * or nothing. Queries bind values as selection arguments, while delete and update clauses embed
 * values quoted by sqlLiteral.
 */
package com.heytap.httpdns

import android.content.ContentValues
import android.content.Context
import android.database.DatabaseUtils
import com.heytap.common.Logger
import com.heytap.common.model.DnsType
import com.heytap.common.util.StringUtil
import com.heytap.baselib.database.DbConfig
import com.heytap.baselib.database.IDbTransactionCallback
import com.heytap.baselib.database.ITapDatabase
import com.heytap.baselib.database.TapDatabase
import com.heytap.baselib.database.param.QueryParam
import com.heytap.httpdns.dnsList.AddressInfo
import com.heytap.httpdns.domainUnit.DomainUnitEntity
import com.heytap.httpdns.serverHost.ServerHostInfo
import com.heytap.httpdns.whilteList.DomainWhiteEntity
import okhttp3.httpdns.IpInfo

/**
 * The constructor is private, so instances come only from obtain and all callers share one
 * database file name and one TapDatabase.
 */
class HttpDnsDao private constructor(
    val context: Context,
    private val logger: Logger?,
    private var dbSuffix: String?
) {

    companion object {
        /**
         * Volatile so a thread reading instance outside the synchronized block sees a fully
         * published object.
         */
        @Volatile
        private var instance: HttpDnsDao? = null

        /**
         * Returns the shared instance. The arguments are used only by the first call that creates
         * it, so a later call with another dbSuffix or logger still gets the first instance with
         * its original settings.
         */
        fun obtain(
            context: Context,
            logger: Logger? = null,
            dbSuffix: String? = "",
            appIdSuffix: String = ""
        ): HttpDnsDao {
            // Double-checked locking for the shared instance.
            if (instance == null) {
                synchronized(HttpDnsDao::class.java) {
                    if (instance == null) {
                        instance = HttpDnsDao(
                            context,
                            logger,
                            dbSuffix
                        )
                    }
                }
            }
            // Non-null here because either the outer check saw an instance or the locked block
            // assigned one.
            return instance!!
        }
    }

    /**
     * Evaluated once, on first use of database. For example, dbSuffix "test" gives
     * "net_okhttp_v3_test.db", while null or "" gives "net_okhttp_v3.db".
     */
    private val dbName: String by lazy {
        if (!dbSuffix.isNullOrEmpty()) "net_okhttp_v3_$dbSuffix.db" else "net_okhttp_v3.db"
    }

    /**
     * Created on first access, so constructing the DAO does not touch disk. The config registers
     * the entity classes whose tables the queries and writes below use, at schema version 1.
     */
    val database: TapDatabase by lazy {
        TapDatabase(
            context,
            DbConfig(
                dbName,
                1,
                DomainUnitEntity::class.java,
                DomainWhiteEntity::class.java,
                ServerHostInfo::class.java,
                IpInfo::class.java,
                DomainUnitEntity::class.java,
                AddressInfo::class.java
            )
        )
    }

    /**
     * Loads the first AddressInfo row matching host, dnsType and carrier, then fills its ipList
     * from the IpInfo rows with the same three keys. Any exception in either step yields null,
     * even if the address row was already read.
     */
    fun queryAddressInfo(
        host: String,
        dnsType: DnsType,
        carrier: String
    ): AddressInfo? {
        var addressInfo: AddressInfo? = null
        try {
            addressInfo = database.query(
                QueryParam(
                    selection = "host = ? AND dnsType = ? AND carrier = ?",
                    selectionArgs = arrayOf(host, dnsType.value().toString(), carrier)
                ),
                AddressInfo::class.java
            )?.firstOrNull()
            // Runs even when no address row was found, and its result is then discarded.
            // queryIpInfoList catches its own errors and returns null instead of throwing.
            val ipInfoList = queryIpInfoList(host, dnsType, carrier)
            // The stored ipList is replaced only when the address row, its ipList and the IpInfo
            // result are all non-null. An empty IpInfo result clears the list, while a null result
            // leaves the list as loaded.
            addressInfo?.ipList?.let {
                if (ipInfoList != null) {
                    it.clear()
                    it.addAll(ipInfoList)
                }
            }
        } catch (e: Exception) {
            logger?.warn("HttpDnsDao", "queryAddressInfoList sqlite error")
            addressInfo = null
        }
        return addressInfo
    }

    /**
     * Returns all domain unit rows for host, or an empty list when none exist or the query fails,
     * so callers never get null.
     */
    fun queryDomainUnits(host: String): List<DomainUnitEntity> {
        var units: List<DomainUnitEntity>? = null
        try {
            units = database.query(
                QueryParam(
                    selection = "host = ?",
                    selectionArgs = arrayOf(host)
                ),
                DomainUnitEntity::class.java
            )
        } catch (e: Exception) {
            logger?.warn("HttpDnsDao", "getDnUnitSet sqlite error")
        }
        return units ?: emptyList()
    }

    /**
     * Loads every IpInfo row of one dnsType and buckets the rows by host plus carrier. A failed or
     * null query yields an empty map.
     */
    fun queryIpInfoByType(dnsType: DnsType): Map<String, List<IpInfo>> {
        var resMaps: Map<String, List<IpInfo>>
        try {
            val queryRet = database.query(
                QueryParam(
                    selection = "dnsType = ?",
                    selectionArgs = arrayOf(dnsType.value().toString())
                ),
                IpInfo::class.java
            )
            if (queryRet != null) {
                // Groups the rows by host and carrier.
                val grouped = mutableMapOf<String, MutableList<IpInfo>>()
                queryRet.forEach {
                    // The key is plain concatenation with no separator, so host "a.com" and
                    // carrier "cm" give "a.comcm". Row order within each list follows the query
                    // result.
                    val key = it.host + it.carrier
                    var ipList = grouped[key]
                    if (null == ipList) {
                        ipList = mutableListOf()
                        grouped[key] = ipList
                    }
                    ipList.add(it)
                }
                resMaps = grouped
            } else {
                resMaps = emptyMap()
            }
        } catch (e: Exception) {
            logger?.warn("HttpDnsDao", "queryIpInfoByType sqlite error")
            resMaps = emptyMap()
        }
        return resMaps
    }

    /**
     * Replaces the stored address for addressInfo's host, carrier and dnsType. The old AddressInfo
     * row and all old IpInfo rows with those keys are deleted, then the new row and its ipList are
     * inserted. All four steps run in one transaction callback that returns true.
     */
    fun updateAddressInfo(addressInfo: AddressInfo) {
        try {
            database.doTransaction(object : IDbTransactionCallback {
                override fun onTransaction(db: ITapDatabase): Boolean {
                    // Clearing by the three keys first means stored IPs absent from the new ipList
                    // do not survive, which a replace-on-conflict insert alone would not remove.
                    db.delete(
                        "host = ${sqlLiteral(addressInfo.host)} AND carrier = ${sqlLiteral(addressInfo.carrier)} AND dnsType = ${sqlLiteral(addressInfo.dnsType)}",
                        AddressInfo::class.java
                    )
                    db.insert(
                        listOf(addressInfo),
                        ITapDatabase.InsertType.TYPE_INSERT_REPLACE_ON_CONFLICT
                    )

                    db.delete(
                        "host = ${sqlLiteral(addressInfo.host)} AND carrier = ${sqlLiteral(addressInfo.carrier)} AND dnsType = ${sqlLiteral(addressInfo.dnsType)}",
                        IpInfo::class.java
                    )
                    db.insert(
                        addressInfo.ipList,
                        ITapDatabase.InsertType.TYPE_INSERT_REPLACE_ON_CONFLICT
                    )
                    return true
                }
            })
        } catch (e: Exception) {
            logger?.warn("HttpDnsDao", "updateAddressInfos sqlite error")
        }
    }

    /**
     * Stores one domain unit. When aug is null or empty, every row for the host is deleted;
     * otherwise only the host's rows with that aug are deleted. Then setInfo is inserted with
     * replace on conflict.
     */
    fun updateDomainUnit(setInfo: DomainUnitEntity) {
        try {
            val host = setInfo.host
            database.doTransaction(object : IDbTransactionCallback {
                override fun onTransaction(db: ITapDatabase): Boolean {
                    val delNum = db.delete(
                        StringBuilder().apply {
                            // nullToEmpty treats a null aug like "", so the host-only clause is
                            // chosen. For example, host "x.com" with aug null gives host =
                            // 'x.com', and with aug "a1" gives host='x.com' and aug='a1'.
                            if (StringUtil.nullToEmpty(setInfo.aug).isEmpty()) {
                                append("host = ")
                                append(sqlLiteral(host))
                            } else {
                                append("host=")
                                append(sqlLiteral(host))
                                append(" and aug=")
                                append(sqlLiteral(setInfo.aug))
                            }
                        }.toString(),
                        DomainUnitEntity::class.java
                    )
                    val insertRet = db.insert(
                        listOf(setInfo),
                        ITapDatabase.InsertType.TYPE_INSERT_REPLACE_ON_CONFLICT
                    )
                    logger?.debug(
                        "HttpDnsDao",
                        "updateDnUnitSet del $setInfo: $delNum and insertRet:${insertRet?.first()}"
                    )
                    return true
                }
            })
        } catch (e: Exception) {
            logger?.warn("HttpDnsDao", "updateDnUnitSet sqlite error")
        }
    }

    /**
     * Uses the same delete clause as updateDomainUnit but inserts nothing, so an empty or null aug
     * removes every unit row for host.
     */
    fun clearDomainUnits(
        host: String,
        aug: String
    ) {
        try {
            database.doTransaction(object : IDbTransactionCallback {
                override fun onTransaction(db: ITapDatabase): Boolean {
                    val delNum = db.delete(
                        StringBuilder().apply {
                            if (StringUtil.nullToEmpty(aug).isEmpty()) {
                                append("host = ")
                                append(sqlLiteral(host))
                            } else {
                                append("host=")
                                append(sqlLiteral(host))
                                append(" and aug=")
                                append(sqlLiteral(aug))
                            }
                        }.toString(),
                        DomainUnitEntity::class.java
                    )
                    logger?.debug("HttpDnsDao", "updateDnUnitSet del $host: $delNum")
                    return true
                }
            })
        } catch (e: Exception) {
            logger?.warn("HttpDnsDao", "clearDnUnitSet sqlite error")
        }
    }

    /**
     * Replaces the server host list stored under presetHost. Old rows are deleted, each new entry
     * is stamped with carrier (null is stored as ""), and the list is inserted.
     */
    fun updateServerHostList(
        presetHost: String,
        carrier: String?,
        list: List<ServerHostInfo>
    ) {
        try {
            database.doTransaction(object : IDbTransactionCallback {
                override fun onTransaction(db: ITapDatabase): Boolean {
                    db.delete(
                        "presetHost = ${sqlLiteral(presetHost)}",
                        ServerHostInfo::class.java
                    )
                    // This mutates the caller's ServerHostInfo objects in place before the insert,
                    // so the caller sees the new carrier on them after this returns.
                    list.forEach { it.carrier = StringUtil.nullToEmpty(carrier) }
                    db.insert(
                        list,
                        ITapDatabase.InsertType.TYPE_INSERT_REPLACE_ON_CONFLICT
                    )
                    return true
                }
            })
        } catch (e: Exception) {
            logger?.warn("HttpDnsDao", "updateServerHostList sqlite error")
        }
    }

    /**
     * Runs a delete on DomainWhiteEntity with an empty selection before inserting dnList, unlike
     * addWhiteList, which only inserts with replace on conflict.
     */
    fun updateWhiteDomainList(dnList: List<DomainWhiteEntity>) {
        try {
            database.doTransaction(object : IDbTransactionCallback {
                override fun onTransaction(db: ITapDatabase): Boolean {
                    db.delete("", DomainWhiteEntity::class.java)
                    db.insert(
                        dnList, ITapDatabase.InsertType.TYPE_INSERT_REPLACE_ON_CONFLICT
                    )
                    return true
                }
            })
        } catch (e: Exception) {
            logger?.warn("HttpDnsDao", "updateWhiteDomainList sqlite error")
        }
    }

    /**
     * Reads every white list row using a default QueryParam. A null, empty or failed result always
     * becomes emptyList().
     */
    fun queryWhiteDomainList(): List<DomainWhiteEntity> {
        var retData: List<DomainWhiteEntity>? = null
        try {
            retData = database.query(
                QueryParam(),
                DomainWhiteEntity::class.java
            )

        } catch (e: Exception) {
            logger?.warn("HttpDnsDao", "getWhiteDomainList sqlite error")
        }
        // Returns a non-null list in every case, unlike the server host queries below.
        return if (retData.isNullOrEmpty()) emptyList() else retData
    }

    /**
     * Returns null when the query fails or yields null, so callers must check. It matches on
     * presetHost, the same column updateServerHostList deletes by.
     */
    fun queryServerListByHost(host: String): List<ServerHostInfo>? {
        var serverHostList: List<ServerHostInfo>? = null
        try {
            serverHostList = database.query(
                QueryParam(
                    selection = "presetHost = ?",
                    selectionArgs = arrayOf(host)
                ),
                ServerHostInfo::class.java
            )
        } catch (e: Exception) {
            logger?.warn("HttpDnsDao", "queryServerListByHost sqlite error")
        }
        return serverHostList
    }

    /**
     * Returns null on failure instead of throwing. queryAddressInfo relies on that null to keep
     * the row's existing ipList.
     */
    fun queryIpInfoList(
        host: String,
        dnsType: DnsType,
        carrier: String
    ): List<IpInfo>? {
        var ipInfoList: List<IpInfo>? = null
        try {
            ipInfoList = database.query(
                QueryParam(
                    selection = "host = ? AND dnsType = ? AND carrier = ?",
                    selectionArgs = arrayOf(host, dnsType.value().toString(), carrier)
                ),
                IpInfo::class.java
            )
        } catch (e: Exception) {
            logger?.warn("HttpDnsDao", "queryIpInfoList sqlite error")
        }
        return ipInfoList
    }

    /**
     * Merges dnList into the white list without deleting. Conflicting rows are replaced and all
     * other stored rows are left in place.
     */
    fun addWhiteList(dnList: List<DomainWhiteEntity>) {
        try {
            database.doTransaction(object : IDbTransactionCallback {
                override fun onTransaction(db: ITapDatabase): Boolean {
                    db.insert(
                        dnList,
                        ITapDatabase.InsertType.TYPE_INSERT_REPLACE_ON_CONFLICT
                    )
                    return true
                }
            })
        } catch (e: Exception) {
            logger?.warn("HttpDnsDao", "addWhiteList sqlite error")
        }
    }

    /**
     * Reads all server host rows across every presetHost, or returns null when the query fails.
     */
    fun queryServerHostList(): List<ServerHostInfo>? {
        var res: List<ServerHostInfo>? = null
        try {
            res = database.query(
                QueryParam(),
                ServerHostInfo::class.java
            )
        } catch (e: Exception) {
            logger?.warn("HttpDnsDao", "queryServerHostList sqlite error")
        }
        return res
    }

    /**
     * For each IpInfo in ipList, clears the stored rows with the same host, carrier and dnsType,
     * then inserts the whole list once. Each key group present in ipList is thus rebuilt from the
     * given entries, and groups not in ipList are untouched.
     */
    fun insertOrReplaceIpInfo(
        ipList: List<IpInfo>
    ) {
        try {
            database.doTransaction(object : IDbTransactionCallback {
                override fun onTransaction(db: ITapDatabase): Boolean {
                    // Items that share a key repeat the same delete, and the later ones find
                    // nothing left to remove. For example, two IPs for host "a.com" run the delete
                    // twice before a single insert of both.
                    ipList.forEach {
                        db.delete(
                            "host = ${sqlLiteral(it.host)} AND carrier = ${sqlLiteral(it.carrier)} AND dnsType = ${sqlLiteral(it.dnsType)}",
                            IpInfo::class.java
                        )
                    }
                    db.insert(
                        ipList, ITapDatabase.InsertType.TYPE_INSERT_REPLACE_ON_CONFLICT
                    )
                    return true
                }
            })
        } catch (e: Exception) {
            logger?.warn("HttpDnsDao", "insertOrReplaceIpInfo sqlite error")
        }
    }

    /**
     * Writes only the failure fields (failCount, failTime, failMsg) of each item onto its matching
     * stored row, leaving other columns as stored. An item with no matching row updates zero rows
     * without raising an error.
     */
    fun updateIpInfo(
        ipList: List<IpInfo>
    ) {
        try {
            database.doTransaction(object : IDbTransactionCallback {
                override fun onTransaction(db: ITapDatabase): Boolean {
                    ipList.forEach { item ->
                        val value = ContentValues().apply {
                            put("failCount", item.failCount)
                            put("failTime", item.failTime)
                            put("failMsg", item.failMsg)
                        }
                        // The match uses six columns, including ip, port and dn_unit_set, so an
                        // item whose dnUnitSet differs from the stored row leaves that row
                        // unchanged.
                        val updateResult = db.update(
                            value,
                            "host = ${sqlLiteral(item.host)} AND carrier = ${sqlLiteral(item.carrier)} AND dnsType = ${sqlLiteral(item.dnsType)} AND ip = ${sqlLiteral(item.ip)} AND port = ${sqlLiteral(item.port)} AND dn_unit_set = ${sqlLiteral(item.dnUnitSet)}",
                            IpInfo::class.java
                        )
                        logger?.warn("HttpDnsDao", "updateIpInfo $item result $updateResult")
                    }
                    return true
                }
            })
        } catch (e: Exception) {
            logger?.warn("HttpDnsDao", "updateIpInfo sqlite error")
        }
    }

    /**
     * Quotes a value for the hand-built clauses above using DatabaseUtils.sqlEscapeString, which
     * wraps the value in single quotes and doubles any embedded ones, so "a'b" becomes 'a''b'.
     * Non-strings go through toString first: port 443 becomes '443', and a null becomes the text
     * 'null' rather than SQL NULL.
     */
    private fun sqlLiteral(value: Any?): String =
        DatabaseUtils.sqlEscapeString(value.toString())

}
