package stubserver;

/**
 * Stands in for the upload endpoints (v6/thirdpart/qiniuauth, v6/thirdpart/imgbedauth, the Qiniu and image-bed
 * uploads) and the uploaded images under images/.
 * Endpoints of this family are registered here with server.on(path, call -> ...).
 */
class UploadHandler {

	UploadHandler(StandInServer server) {
	}
}
