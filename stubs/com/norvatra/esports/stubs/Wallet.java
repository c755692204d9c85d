/*
 * STAND-IN (part of Backend): the users' wallets. Entry fees are paid from the deposit balance first,
 * then the bonus, then the winnings; every change is written to the ledger.
 */
package com.norvatra.esports.stubs;

import java.util.Map;

class Wallet {
	private final Backend backend;

	Wallet(Backend backend) {
		this.backend = backend;
	}

	static double spendable(Map<String, Object> user) {
		return Backend.number(user, "deposit_balance") + Backend.number(user, "bonus_balance") + Backend.number(user, "winning_balance");
	}

	static void pay(Backend backend, Map<String, Object> user, double fee, String note) {
		for (String wallet : new String[] {"deposit", "bonus", "winning"}) {
			double part = Math.min(fee, Backend.number(user, wallet + "_balance"));
			if (part > 0) backend.debit(user, wallet, part, note);
			fee -= part;
		}
	}

	void register() {
	}
}
