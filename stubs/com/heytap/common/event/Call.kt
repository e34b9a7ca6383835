// Stand-in for the HeyTap network core (com.heytap.common.event): a call and its event listener.
package com.heytap.common.event

import com.heytap.common.CallEvent

interface Call

interface CallEventListener {
    fun onEvent(event: CallEvent, call: Call, vararg obj: Any?)
}
