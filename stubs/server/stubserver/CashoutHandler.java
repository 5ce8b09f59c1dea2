package stubserver;

/**
 * Stands in for the cash-out endpoints (v7/cashout/*): balances, income records, withdrawals, Alipay account, real
 * name and ID photos.
 * Endpoints of this family are registered here with server.on(path, call -> ...).
 */
class CashoutHandler {

	CashoutHandler(StandInServer server) {
	}
}
