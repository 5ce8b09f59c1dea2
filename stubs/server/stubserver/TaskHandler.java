package stubserver;

/**
 * Stands in for the task center and sign-in endpoints (v8/new_task/*, v6/user/attend*, v6/lottery_note/*).
 * Endpoints of this family are registered here with server.on(path, call -> ...).
 */
class TaskHandler {

	TaskHandler(StandInServer server) {
	}
}
