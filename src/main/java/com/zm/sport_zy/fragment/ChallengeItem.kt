package com.zm.sport_zy.fragment

/** One step challenge: reach [target] steps in a day; [isAchieved] once today's steps get there. */
class ChallengeItem(val title: String, val target: Long, var isAchieved: Boolean = false)
