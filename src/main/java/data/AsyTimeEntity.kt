package data

/** The time-sync answer, read whole (envelope fields only: nothing reads more of it). */
class AsyTimeEntity : BaseEntity()
