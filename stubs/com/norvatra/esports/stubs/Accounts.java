/*
 * STAND-IN (part of Backend): the backend's accounts. Sign in, registration with referral codes, the
 * one-time codes of a forgotten password (written to the stand-in's log, as mail can't be had here),
 * and the session check of every signed-in request.
 */
package com.norvatra.esports.stubs;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

class Accounts {
	private static final SecureRandom RANDOM = new SecureRandom();
	private final Backend backend;
	private final Map<String, String> otps = new HashMap<>();

	Accounts(Backend backend) {
		this.backend = backend;
	}

	void register() {
		backend.routes.put("login.php", this::login);
		backend.routes.put("register.php", this::registerUser);
		backend.routes.put("user/forgot_password.php", this::forgotPassword);
	}

	private static String newSession() {
		return Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
	}

	private Object login(Map<String, String> params) {
		Map<String, Object> user = backend.find("users", "email", params.getOrDefault("email", ""));
		if (user == null) return Backend.error("No account found with this email");
		if (!String.valueOf(user.get("password")).equals(params.get("password"))) return Backend.error("Incorrect password");
		if (Boolean.parseBoolean(String.valueOf(user.get("blocked")))) return Backend.reply("status", "block", "message", "Your account has been blocked");
		user.put("session_id", newSession());
		return Backend.reply("status", "success", "message", "Login successful", "uid", user.get("uid"), "session_id", user.get("session_id"));
	}

	private Object registerUser(Map<String, String> params) {
		String name = params.getOrDefault("full_name", "").trim();
		String mobile = params.getOrDefault("mobile", "").trim();
		String email = params.getOrDefault("email", "").trim();
		String password = params.getOrDefault("password", "");
		if (name.isEmpty()) return Backend.error("Full name is required");
		if (!mobile.matches("[0-9]{10}")) return Backend.error("Mobile number must be 10 digits");
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return Backend.error("Invalid email address");
		if (password.length() < 6) return Backend.error("Password must be at least 6 characters");
		if (backend.find("users", "email", email) != null) return Backend.error("This email is already registered");
		if (backend.find("users", "mobile", mobile) != null) return Backend.error("This mobile number is already registered");
		String code = params.getOrDefault("referral_code", "").trim();
		Map<String, Object> referrer = code.isEmpty() ? null : backend.find("users", "referral_code", code);
		if (!code.isEmpty() && referrer == null) return Backend.error("Invalid referral code");

		Map<String, Object> user = new LinkedHashMap<>();
		String uid = String.valueOf(backend.list("users").size() + 1);
		user.put("uid", uid);
		user.put("full_name", name);
		user.put("email", email);
		user.put("mobile", mobile);
		user.put("password", password);
		user.put("session_id", newSession());
		user.put("referral_code", (name.replaceAll("[^A-Za-z]", "").toUpperCase() + "XXXX").substring(0, 4) + (1000 + RANDOM.nextInt(9000)));
		user.put("deposit_balance", "0");
		user.put("winning_balance", "0");
		user.put("bonus_balance", "0");
		user.put("referred_by", referrer == null ? "" : referrer.get("uid"));
		user.put("joined", Backend.today());
		backend.list("users").add(user);
		if (referrer != null) {
			String reward = String.valueOf(backend.settings().get("referral_reward"));
			user.put("referral_reward", reward);
			backend.credit(referrer, "bonus", Double.parseDouble(reward), "Referral reward: " + name).put("category", "referral");
		}
		return Backend.reply("status", "success", "message", "Account created successfully", "uid", uid, "session_id", user.get("session_id"));
	}

	private Object forgotPassword(Map<String, String> params) {
		String email = params.getOrDefault("email", "").trim().toLowerCase();
		Map<String, Object> user = backend.find("users", "email", email);
		if (user == null) return Backend.error("No account found with this email");
		switch (params.getOrDefault("action", "")) {
			case "send_otp":
				String otp = String.format("%06d", RANDOM.nextInt(1_000_000));
				otps.put(email, otp);
				backend.log.add("OTP for " + email + ": " + otp);
				return Backend.reply("status", "success", "message", "OTP sent to " + email);
			case "verify_otp":
				if (!params.getOrDefault("otp", "").equals(otps.get(email))) return Backend.error("Invalid OTP");
				return Backend.reply("status", "success", "message", "OTP verified");
			case "reset_password":
				if (!params.getOrDefault("otp", "").equals(otps.get(email))) return Backend.error("Invalid OTP");
				if (params.getOrDefault("new_password", "").length() < 6) return Backend.error("Password must be at least 6 characters");
				otps.remove(email);
				user.put("password", params.get("new_password"));
				user.remove("session_id");
				return Backend.reply("status", "success", "message", "Password updated");
			default:
				return Backend.error("Unknown action");
		}
	}

	/** The user a signed-in request belongs to, or null when its uid and session_id don't match. */
	static Map<String, Object> signedIn(Backend backend, Map<String, String> params) {
		Map<String, Object> user = backend.find("users", "uid", params.getOrDefault("uid", ""));
		if (user == null || !String.valueOf(user.get("session_id")).equals(params.get("session_id"))) return null;
		return user;
	}
}
