// Stand-in for the HeyTap network core (com.heytap.report): receiver of DNS events.
package com.heytap.report

interface EventReporter
