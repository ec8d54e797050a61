package data

/** The day's calendar card; the walk page keeps it in SP "__calendar__" once fetched. No field of it is read. */
class CalendarEntity
