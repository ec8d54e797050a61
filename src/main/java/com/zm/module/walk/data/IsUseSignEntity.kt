/*
 * Carries a single read-only is_new flag that must be given at construction.
 */
package com.zm.module.walk.data

data class IsUseSignEntity(val is_new: Boolean)
