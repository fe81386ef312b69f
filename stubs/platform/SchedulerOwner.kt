// Replaces the owner of the platform refresh scheduler.
package platform

class SchedulerOwner(val scheduler: Refresher)
