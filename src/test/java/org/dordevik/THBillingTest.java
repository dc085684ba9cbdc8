/*
 * Runs under Robolectric and sends prepare and pay calls to the billing object. It then checks
 * what reached Game under each callback name, the THBillingStub log and the latest toast. Each
 * test names an SDK with prepareStart first, because the calls that follow are answered through
 * that SDK. Payment succeeds only while THBillingStub's static switch is on.
 */
package org.dordevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class THBillingTest {
    {
        // Java runs this block before the billing field's initializer because the block comes
        // first in the text, so Game.start() has run before getJavaObject() is called. JUnit
        // builds a new test object for each test, so the block runs once per test.
        Game.start();
    }

    private final THBilling billing = (THBilling) THBilling.getJavaObject();

    @Test
    public void checksItemsThroughTheRegisteredSdk() {
        billing.prepareStart("StubPay");
        billing.prepareCheckItem(600, "P1", "G1", "60 gems");
        billing.prepareCheckItem(1200, "P2", "G2", "130 gems");
        billing.prepareEnd();
        // Each answer is product id, price, status and message, separated by spaces. Status 0
        // comes with an empty message, hence the trailing space. The answers keep the order of the
        // checks.
        assertEquals(List.of("P1 600 0 ", "P2 1200 0 "), Game.calls("prepareCheckItemCallback"));
        List<ShadowLog.LogItem> sdk = ShadowLog.getLogsForTag("THBillingStub");
        // The stub SDK's last log line shows that prepareEnd reached it after both checks.
        assertEquals("onCheckProductsEnd", sdk.get(sdk.size() - 1).msg);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paysUnpaidUnlessTheTestPays() {
        billing.prepareStart("StubPay");
        billing.pay(600, "P1", "G1", "60 gems");
        // The limit of 5 keeps any spaces in the last field, the message, in one piece. The fields
        // are product id, amount paid, order id, a field that stays empty until paid, and the
        // message.
        String[] unpaid = Game.last("payItemCallback").split(" ", 5);
        assertEquals("0", unpaid[1]);
        // The order id changes with every call, so only its length, 36 characters, is checked.
        assertEquals(36, unpaid[2].length());
        assertEquals("", unpaid[3]);
        assertEquals(THBillingStub.UNPAID, unpaid[4]);

        String[] paid;
        try {
            // The switch is static and would leak into the other tests, so the finally turns it
            // off even if pay throws.
            THBillingStub.setPayForTest(true);
            billing.pay(600, "P1", "G1", "60 gems");
            paid = Game.last("payItemCallback").split(" ", 5);
        } finally {
            THBillingStub.setPayForTest(false);
        }
        assertEquals("600", paid[1]);
        // Paying a second time for the same item gives a new order id.
        assertNotEquals(unpaid[2], paid[2]);
        assertEquals("PAY-" + paid[2], paid[3]);
        assertEquals("", paid[4]);
    }

    @Test
    public void unknownSdkAnswersAtOnce() {
        // A registered SDK is set up first, so the checks below show that an unknown name replaces
        // it rather than leaving the old SDK in use.
        billing.prepareStart("StubPay");
        Game.idle();
        billing.prepareStart("NoSuchPay");
        Game.idle();
        assertEquals("支付SDK未登记:NoSuchPay", ShadowToast.getTextOfLatestToast());
        billing.prepareCheckItem(600, "P1", "G1", "60 gems");
        assertEquals("P1 600 1 支付SDK未登记", Game.last("prepareCheckItemCallback"));
        billing.pay(600, "P1", "G1", "60 gems");
        // Split on single spaces this reads P1, amount 0, an empty order id, an empty paid field
        // and the message.
        assertEquals("P1 0   创建订单失败", Game.last("payItemCallback"));
        // No onOrderPay line in the stub SDK's log, so the payment never reached it.
        assertTrue(ShadowLog.getLogsForTag("THBillingStub").stream().noneMatch(l -> l.msg.startsWith("onOrderPay")));
    }
}
