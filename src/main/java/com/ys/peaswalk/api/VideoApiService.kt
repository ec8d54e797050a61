package com.ys.peaswalk.api

/** Retrofit service of the video page; the page calls none of its requests yet. */
interface VideoApiService
