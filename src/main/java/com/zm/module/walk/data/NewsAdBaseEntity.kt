package com.zm.module.walk.data

import com.chad.library.adapter.base.entity.MultiItemEntity

/** A row of the news list: 0 news with one image, 1 news with several, 2 an ad view. */
abstract class NewsAdBaseEntity : MultiItemEntity
