/*
 * Operations the payment form screen exposes beyond mc.c_2: brand and installment input, the
 * remember-card choice and card scanning.
 */
package app.payment.form;

public interface PaymentFormView extends mc.c_2 {

    void setInstallments(int count);

    void launchCardScanner();

    boolean isCardScanAvailable();

    String getPaymentBrand();

    void setRememberCard(boolean remember);

    void setPaymentBrand(String brand);
}
