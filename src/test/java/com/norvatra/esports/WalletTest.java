/*
 * Exercises the wallet screens as the user with uid 1, who is signed in before each test. The
 * tests cover the balances and transaction list, adding coins through a gateway up to the payment
 * page, that page's polling and cancel flow, and withdrawals. Screen actions are paired with
 * backend state: the backend's user record is read to check balances after the app's requests,
 * backend.wallet.markPaid turns an order paid, and answer or a synchronized block on the backend
 * controls what it answers and when. payHundred is the shared path from AddCoinsActivity to the
 * PaymentQrCodeActivity intent that several tests reuse.
 */
package com.norvatra.esports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J21 wallet, J22 add coins, J23 payment page, J24 withdraw. */
public class WalletTest extends ScreenTestBase {

	@Before
	public void signInArjun() {
		// Every screen here needs a session, so sign-in runs before each test.
		signIn("1");
	}

	private AddCoinsActivity addCoins() throws InterruptedException {
		AddCoinsActivity screen = Robolectric.buildActivity(AddCoinsActivity.class).setup().get();
		// Both lists load from the backend; by default it serves three presets and two gateways,
		// and addCoins fails if either list does not arrive.
		waitForRows(screen.findViewById(R.id.rv_coin_presets), 3);
		waitForRows(screen.findViewById(R.id.rv_payment_gateways), 2);
		return screen;
	}

	/** Pays 100 coins through the first gateway, up to the payment page the app opens. */
	private Intent payHundred(AddCoinsActivity screen) throws InterruptedException {
		((TextView) screen.findViewById(R.id.amount)).setText("100");
		// cardview28 is the pay button. The started intent is only read, not launched, so the
		// caller decides whether to build the page.
		screen.findViewById(R.id.cardview28).performClick();
		Intent page = waitForStarted();
		assertEquals(PaymentQrCodeActivity.class.getName(), page.getComponent().getClassName());
		return page;
	}

	@Test
	public void walletShowsTheBalancesAndTransactionsWithTheirDetails() throws Exception {
		WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
		waitUntil("the balances show", () -> text(wallet, R.id.textview9).equals("₹ 490"));
		assertEquals("₹ 150", text(wallet, R.id.textview11));
		assertEquals("₹ 320", text(wallet, R.id.textview13));
		View list = wallet.findViewById(R.id.recyclerview1);
		waitForRows(list, 3);
		// Row 0 is the newest transaction; clicking its card opens a detail sheet showing the
		// transaction id and status.
		View newest = row(list, 0);
		assertEquals("Referral reward: Priya Rao", text(newest, R.id.title));
		newest.findViewById(R.id.cardview1).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertEquals("TXN3", ((TextView) sheet.findViewById(R.id.tv_detail_txnid)).getText().toString());
		assertEquals("Transaction Successful", ((TextView) sheet.findViewById(R.id.tv_status_badge)).getText().toString());
		wallet.findViewById(R.id.cardview7).performClick();
		// The add-coins card starts AddCoinsActivity; its intent is read without launching the
		// screen.
		assertEquals(AddCoinsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// An entry with null title, time and coins checks that the row still renders: the date
		// field shows the date alone, and the amount is shown in the coins field.
		backend.answer("user/coins_transactions.php", "[{\"id\":\"9\",\"title\":null,\"date\":\"2026-12-16\",\"time\":null,\"coins\":null,\"amount\":\"50\",\"type\":\"credit\"}]");
		View unset = Robolectric.buildActivity(WalletActivity.class).setup().get().findViewById(R.id.recyclerview1);
		waitForRows(unset, 1);
		assertEquals("2026-12-16", text(row(unset, 0), R.id.date));
		assertEquals("50", text(row(unset, 0), R.id.coins));
	}

	@Test
	public void addCoinsShowsTheOffersRefusesNoAmountAndCreditsAPaidOrder() throws Exception {
		AddCoinsActivity screen = addCoins();
		View presets = screen.findViewById(R.id.rv_coin_presets);
		assertEquals("UPI Pay", text(row(screen.findViewById(R.id.rv_payment_gateways), 0), R.id.tv_gateway_name));
		screen.findViewById(R.id.cardview28).performClick();
		// With the amount empty, the pay button refuses before sending any request; a lone dot is
		// refused the same way.
		assertEquals("Please enter a valid amount", ShadowToast.getTextOfLatestToast());
		((TextView) screen.findViewById(R.id.amount)).setText(".");
		screen.findViewById(R.id.cardview28).performClick();
		assertEquals("Please enter a valid amount", ShadowToast.getTextOfLatestToast());
		// Tapping the second preset fills in 100 and shows the bonus banner.
		row(presets, 1).performClick();
		assertEquals("100", text(screen, R.id.amount));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.card_bonus_banner).getVisibility());

		Intent page = payHundred(screen);
		String order = page.getStringExtra("tnx");
		Map<String, Object> arjun = backend.find("users", "uid", "1");
		PaymentQrCodeActivity payment = Robolectric.buildActivity(PaymentQrCodeActivity.class, page).setup().get();
		// Verification starts as soon as the page opens. After the first answer the order is still
		// unpaid, and deposit stays at 150.
		waitUntil("verify is asked", () -> backend.requestsTo("add_coin/verify_payment_v2.php").size() >= 1);
		// One more idle lets that first answer be handled before the test checks that nothing
		// changed.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("an unpaid order credits nothing", "150", arjun.get("deposit_balance"));
		assertTrue(!payment.isFinishing());

		// Once the backend marks the order paid, the next poll sees it and the page closes.
		// Deposit grows by 100 from 150 to 250, and bonus_balance reads 30.
		backend.wallet.markPaid(order);
		waitUntil("the page closes once paid", payment::isFinishing);
		assertEquals("Payment Verified Successfully! ✅", ShadowToast.getTextOfLatestToast());
		assertEquals("250", arjun.get("deposit_balance"));
		assertEquals("30", arjun.get("bonus_balance"));
	}

	@Test
	public void aGatewayPickedBeforeTheServerListsFewerPaysThroughTheFirst() throws Exception {
		AddCoinsActivity screen;
		// The block holds the backend's monitor. The test relies on that to keep the server's
		// gateway list from arriving while three rows are shown and the third row is picked.
		synchronized (backend) {
			screen = Robolectric.buildActivity(AddCoinsActivity.class).setup().visible().get();
			waitForRows(screen.findViewById(R.id.rv_payment_gateways), 3);
			row(screen.findViewById(R.id.rv_payment_gateways), 2).performClick();
		}
		waitForRows(screen.findViewById(R.id.rv_payment_gateways), 2);
		payHundred(screen);
		// Once the list shrinks to two, the earlier pick lies past its end, and the request
		// carries the first gateway's id.
		assertEquals("tranzupi", backend.requestsTo("add_coin/initiate_payment.php").get(0).get("gateway"));
	}

	@Test
	public void paymentPageLoadsPollsWhileUnpaidAndCancelAsks() throws Exception {
		Intent page = payHundred(addCoins());
		PaymentQrCodeActivity payment = Robolectric.buildActivity(PaymentQrCodeActivity.class, page).setup().get();
		WebView web = payment.findViewById(R.id.webview1);
		// The page loads the payment_url extra into the WebView unchanged, and that URL points at
		// the backend's checkout.
		assertEquals(page.getStringExtra("payment_url"), shadowOf(web).getLastLoadedUrl());
		assertTrue(page.getStringExtra("payment_url").startsWith(backend.url() + "add_coin/checkout.php"));
		// Two verify requests show that polling repeats while the order is unpaid.
		waitUntil("verify is polled again", () -> backend.requestsTo("add_coin/verify_payment_v2.php").size() >= 2);
		assertTrue(!payment.isFinishing());

		payment.findViewById(R.id.btn_cancel_top).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		// Staying closes the sheet and keeps the page open. Pressing back shows the same sheet,
		// and exiting from it finishes the page.
		sheet.findViewById(R.id.btn_stay_pay).performClick();
		assertTrue(!payment.isFinishing());
		payment.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit_pay).performClick();
		assertTrue(payment.isFinishing());

		PaymentQrCodeActivity failed = Robolectric.buildActivity(PaymentQrCodeActivity.class, page).setup().get();
		WebView returned = failed.findViewById(R.id.webview1);
		// Calling onPageFinished directly acts as though the WebView reached the checkout return
		// URL for this order with status failed.
		shadowOf(returned).getWebViewClient().onPageFinished(returned, backend.url() + "add_coin/checkout_return.php?order_id=" + page.getStringExtra("tnx") + "&status=failed");
		// Three seconds of looper time lets any delayed reaction to the return run before the
		// check.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		assertTrue("a failed return is no payment", !failed.isFinishing());

		// From here on, every verify answer is the plain text unpaid, which must not count as a
		// payment.
		backend.answer("add_coin/verify_payment_v2.php", "unpaid");
		int asked = backend.requestsTo("add_coin/verify_payment_v2.php").size();
		// Holding the backend's lock while the new page opens and is left keeps its first verify
		// request unanswered until after the page has finished.
		synchronized (backend) {
			PaymentQrCodeActivity left = Robolectric.buildActivity(PaymentQrCodeActivity.class, page).setup().get();
			left.onBackPressed();
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit_pay).performClick();
		}
		// The two further requests are the pending one from the page that was left and the next
		// poll from the failed page.
		waitUntil("a page left while asking and a page polling are answered", () -> backend.requestsTo("add_coin/verify_payment_v2.php").size() >= asked + 2);
		// Gives both answers time to be handled on the looper before the final check.
		idleFor(200);
		assertTrue("unpaid is no payment", !failed.isFinishing());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void withdrawValidatesRefusesTooMuchAndListsAPendingRequest() throws Exception {
		((java.util.List<Map<String, Object>>) backend.data.get("withdrawal_methods")).add(new java.util.HashMap<>(Map.of("id", "amazon_gift_card", "name", "Amazon Gift Card")));
		WithdrawActivity screen = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
		View methods = screen.findViewById(R.id.rv_withdraw_methods);
		waitUntil("the methods load", () -> count(methods) == 3);
		row(methods, 2).performClick();
		// One second of looper time lets work posted by the selection run.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		// Choosing the added method switches the destination field to an email input type.
		assertEquals(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, ((TextView) screen.findViewById(R.id.info)).getInputType());
		row(methods, 0).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		View submit = screen.findViewById(R.id.cardview28);
		// Validation runs in order: first the destination, then the amount, then the server's
		// balance check.
		submit.performClick();
		assertEquals("Please enter withdrawal destination details", ShadowToast.getTextOfLatestToast());
		((TextView) screen.findViewById(R.id.info)).setText("arjun@upi");
		submit.performClick();
		assertEquals("Please enter a valid withdrawal amount", ShadowToast.getTextOfLatestToast());

		((TextView) screen.findViewById(R.id.amount)).setText("600");
		submit.performClick();
		// 600 is more than the winning balance, so the server refuses. The 100 preset then
		// succeeds, and the backend debits it, leaving 220.
		waitForToast("Insufficient winning balance");
		screen.findViewById(R.id.withdraw_preset_100).performClick();
		submit.performClick();
		waitForToast("Withdrawal request submitted! It will be processed shortly.");
		assertEquals("220", backend.find("users", "uid", "1").get("winning_balance"));
		View history = screen.findViewById(R.id.rv_withdraw_history);
		waitForRows(history, 1);
		// The new request appears in the history with a PENDING suffix on its date and a negative
		// amount.
		assertTrue(text(row(history, 0), R.id.date).endsWith("PENDING"));
		assertEquals("- ₹100", text(row(history, 0), R.id.coins));
	}
}
