package net.jalnedor.appdriver.sdk;

/**
 * The offer wall activity that AppDriverFactory.getPromotionActivityClass names: AdActivity under
 * that name.
 */
public class AppDriverPromotionActivity extends AdActivity {
}
