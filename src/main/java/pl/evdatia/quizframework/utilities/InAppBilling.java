/*
 * Operations for ad-free status, item prices and starting purchases.
 */
package pl.evdatia.quizframework.utilities;

public interface InAppBilling {

    public boolean hasAdsDisabled();

    public String getItemPrice(String itemId);

    public void purchaseItem(String itemId);

}
