package com.zm.module.walk.component

/** Holder of the video-next ad's close step ([ObserverLambda7Close]); reaches the fragment through [outer]. */
class ObserverLambda7(val outer: TaskListFragmentObserver2) {
    class Observer(val outer: ObserverLambda7)
}
