// Stand-in for the HeyTap database library (com.heytap.baselib.database): the where clause of a query.
package com.heytap.baselib.database.param

class QueryParam(val selection: String? = null, val selectionArgs: Array<String>? = null)
