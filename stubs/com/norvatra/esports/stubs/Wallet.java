/*
 * STAND-IN (part of Backend): the users' wallets and their ledger. Entry fees are paid from the deposit
 * balance first, then the bonus, then the winnings. Withdrawals are paid from the winnings and wait as
 * pending. Adding coins stands for a billing service that can't be had: it takes no money, every order
 * stays unpaid until a test's own call marks it paid (markPaid), and only then does verify answer
 * "paid" and credit the order's coins, once.
 */
package com.norvatra.esports.stubs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Wallet {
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
			if (part > 0) backend.debit(user, wallet, part, note).put("category", "entry_fee");
			fee -= part;
		}
	}

	void register() {
		backend.routes.put("add_coin/get_coin_presets.php", params -> Backend.reply("status", "success", "data", backend.list("coin_presets")));
		backend.routes.put("add_coin/get_active_gateways.php", params -> Backend.reply("status", "success", "gateways", backend.list("gateways")));
		backend.routes.put("add_coin/get_withdrawal_methods.php", params -> Backend.reply("methods", backend.list("withdrawal_methods")));
		backend.userRoute("user/coins_transactions.php", (user, params) -> ledger(user.get("uid"), null));
		backend.routes.put("transactions/coin_transactions.php", params -> ledger(params.get("uid"), "deposit"));
		backend.routes.put("get_transaction_history.php", params -> ledger(params.get("uid"), params.get("category")));
		backend.routes.put("add_coin/initiate_payment.php", this::initiate);
		backend.routes.put("add_coin/checkout.php", this::checkoutPage);
		backend.routes.put("add_coin/verify_payment_v2.php", this::verify);
		backend.userRoute("add_coin/process_withdrawal.php", this::withdraw);
	}

	/** The user's ledger, newest first, in the row shape the wallet screens read; a category filters it. */
	private List<Map<String, Object>> ledger(Object uid, String category) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> entry : backend.list("transactions")) {
			if (!String.valueOf(uid).equals(entry.get("uid")) || (category != null && !category.equals(entry.get("category")))) continue;
			String sign = "credit".equals(entry.get("type")) ? "+" : "-";
			Map<String, Object> row = Backend.reply("id", entry.get("id"), "title", entry.get("note"), "coins", sign + " ₹" + entry.get("amount"),
					"amount", entry.get("amount"), "type", entry.get("type"), "category", entry.getOrDefault("category", ""),
					"status", entry.get("status"), "date", String.valueOf(entry.get("date")).substring(0, 10), "time", String.valueOf(entry.get("date")).substring(11, 16),
					"ref_id", "TXN" + entry.get("id"), "order_id", entry.getOrDefault("order_id", ""), "payout_info", entry.getOrDefault("payout_info", ""),
					"gateway_name", entry.getOrDefault("gateway_name", "Wallet"), "closing_balance", "₹" + entry.get("closing_balance"));
			rows.add(0, row);
		}
		return rows;
	}

	private Object initiate(Map<String, String> params) {
		Map<String, Object> user = backend.find("users", "uid", params.getOrDefault("uid", ""));
		Map<String, Object> gateway = backend.find("gateways", "gateway_id", params.getOrDefault("gateway", ""));
		double amount;
		try {
			amount = Double.parseDouble(params.getOrDefault("amount", ""));
		} catch (NumberFormatException e) {
			return Backend.reply("status", false, "message", "Please enter a valid amount");
		}
		if (user == null) return Backend.reply("status", false, "message", "Please sign in again");
		if (gateway == null) return Backend.reply("status", false, "message", "This payment method is not available");
		if (amount < Backend.number(gateway, "min_deposit") || amount > Backend.number(gateway, "max_deposit")) {
			return Backend.reply("status", false, "message", "Amount must be between ₹" + gateway.get("min_deposit") + " and ₹" + gateway.get("max_deposit"));
		}
		String orderId = "ORD" + (1000 + backend.list("orders").size() + 1);
		backend.list("orders").add(Backend.reply("order_id", orderId, "uid", user.get("uid"), "amount", Backend.amount(amount),
				"gateway", gateway.get("gateway_id"), "paid", false, "credited", false));
		return Backend.reply("status", true, "gateway", gateway.get("gateway_id"), "order_id", orderId,
				"payment_url", backend.url() + "add_coin/checkout.php?tnx_id=" + orderId + "&amount=" + Backend.amount(amount));
	}

	/** The payment page: it shows the order and waits; no money can be taken here. */
	private Object checkoutPage(Map<String, String> params) {
		Map<String, Object> order = backend.find("orders", "order_id", params.getOrDefault("tnx_id", ""));
		if (order == null) return "<html><body><h3>Order not found</h3></body></html>";
		return "<html><body style=\"font-family:sans-serif;text-align:center\"><h2>Pay ₹" + order.get("amount") + "</h2>"
				+ "<p>Order " + order.get("order_id") + "</p><p>Waiting for the payment to be confirmed.</p>"
				+ "<button onclick=\"Android.close()\">Close</button></body></html>";
	}

	/** Marks an order paid, as the payment provider would; only tests call it. */
	public void markPaid(String orderId) {
		synchronized (backend) {
			backend.find("orders", "order_id", orderId).put("paid", true);
		}
	}

	private Object verify(Map<String, String> params) {
		Map<String, Object> order = backend.find("orders", "order_id", params.getOrDefault("tnx_id", params.getOrDefault("order_id", "")));
		if (order == null || !Boolean.TRUE.equals(order.get("paid"))) return "pending";
		if (!Boolean.TRUE.equals(order.get("credited"))) {
			order.put("credited", true);
			Map<String, Object> user = backend.find("users", "uid", String.valueOf(order.get("uid")));
			double amount = Backend.number(order, "amount");
			Map<String, Object> deposit = backend.credit(user, "deposit", amount, "Deposit Coins");
			deposit.put("category", "deposit");
			deposit.put("order_id", order.get("order_id"));
			deposit.put("gateway_name", order.get("gateway"));
			double bonus = offerBonus(amount);
			if (bonus > 0) backend.credit(user, "bonus", bonus, "Deposit offer bonus").put("category", "bonus");
		}
		return "paid";
	}

	/** The deposit offer: the bonus of the largest preset the amount reaches. */
	private double offerBonus(double amount) {
		double best = -1, bonus = 0;
		for (Map<String, Object> preset : backend.list("coin_presets")) {
			double presetAmount = Backend.number(preset, "amount");
			if (presetAmount <= amount && presetAmount > best && Backend.number(preset, "bonus_amount") > 0) {
				best = presetAmount;
				bonus = Backend.number(preset, "bonus_amount");
			}
		}
		return bonus;
	}

	private Object withdraw(Map<String, Object> user, Map<String, String> params) {
		Map<String, Object> method = backend.find("withdrawal_methods", "id", params.getOrDefault("payout_method", ""));
		double amount;
		try {
			amount = Double.parseDouble(params.getOrDefault("amount", ""));
		} catch (NumberFormatException e) {
			return Backend.error("Please enter a valid withdrawal amount");
		}
		double minimum = Backend.number(backend.settings(), "min_withdraw");
		if (method == null) return Backend.error("Please choose a withdrawal method");
		if (params.getOrDefault("payout_info", "").isBlank()) return Backend.error("Please enter withdrawal destination details");
		if (amount < minimum) return Backend.error("Minimum withdrawal is ₹" + Backend.amount(minimum));
		if (amount > Backend.number(user, "winning_balance")) return Backend.error("Insufficient winning balance");
		Map<String, Object> entry = backend.debit(user, "winning", amount, method.get("name") + " Withdrawal");
		entry.put("category", "withdrawal");
		entry.put("status", "pending");
		entry.put("payout_info", params.get("payout_info"));
		entry.put("gateway_name", method.get("name"));
		return Backend.reply("status", "success", "message", "Withdrawal request submitted! It will be processed shortly.");
	}
}
