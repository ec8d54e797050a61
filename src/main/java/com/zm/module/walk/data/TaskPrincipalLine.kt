/*
 * Mutable pair of integer counts with data-class equality, copy and toString.
 */
package com.zm.module.walk.data

data class TaskPrincipalLine(var activeDay: Int, var taskNumber: Int)
