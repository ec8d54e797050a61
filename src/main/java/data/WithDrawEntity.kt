/*
 * Response wrapper whose withdrawal list may be null, separate from an empty list.
 */
package data

data class WithDrawEntity(var data: List<WithDrawListEntity>?) : BaseEntity()
