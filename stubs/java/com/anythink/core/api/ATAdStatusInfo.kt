// Stand-in for the TopOn/AnyThink ad SDK (com.anythink.core.api.ATAdStatusInfo): whether an ad is ready, and its info.
package com.anythink.core.api

class ATAdStatusInfo(val isReady: Boolean, val aTTopAdInfo: ATAdInfo?)
