/*
 * Process-wide map from ID code to customer product id, held in one lazily created instance that
 * tasks clear and refill. A repeated code overwrites the earlier product id.
 */
package abs.ga.reading;

import java.util.HashMap;

/**
 * This class stores data for individual unique product items (CustomerProductId)
 */
public class UIContainer {
  private HashMap<String, Long> uniqueItems = new HashMap<String, Long>();

  private UIContainer() {
  }

  public static UIContainer getInstance() {
    return InstanceHolder.instance;//Lazy cache load
  }

  private static class InstanceHolder {
    private static final UIContainer instance = new UIContainer();
  }

  public void clearContainer() {
    uniqueItems.clear();
  }

  public void addUI(String idCode, Long customerProductId) {
    uniqueItems.put(idCode, customerProductId);
  }

  public Long getProduct(String idCode) {
    return uniqueItems.get(idCode);
  }

  /**
   * Counts distinct codes, because duplicates collapse to one key.
   */
  public int getUINumber() {
    return uniqueItems.keySet().size();
  }
}
