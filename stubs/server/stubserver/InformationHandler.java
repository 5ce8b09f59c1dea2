package stubserver;

/**
 * Stands in for the information endpoints (v7/information/*, v8/search/*): channels, articles (seed
 * "articles") and experts.
 * Endpoints of this family are registered here with server.on(path, call -> ...).
 */
class InformationHandler {

	InformationHandler(StandInServer server) {
	}
}
