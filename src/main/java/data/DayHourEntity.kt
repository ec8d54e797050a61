package data

/** A city's weather (today by the hour, or the 15-day forecast); no field of it is read. */
class DayHourEntity
