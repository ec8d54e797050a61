package com.zm.module.share.data

/** The share QR code of the main page; no field of it is read. */
class NewShareQrcodeEntity
