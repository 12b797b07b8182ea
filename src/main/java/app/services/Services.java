/*
 * Holds one eagerly built instance carrying three service objects and hands them out through
 * static getters, so every caller receives the same three objects.
 */
package app.services;

public final class Services
{
    private static final Services INSTANCE = new Services();


    private final PrimaryService firstService;
    private final SecondaryService secondService;
    private final com.google.android.gms.internal.ads.x0_2 thirdService;

    protected Services()
    {

        this.firstService = new PrimaryService();
        this.secondService = new SecondaryService();
        this.thirdService = new com.google.android.gms.internal.ads.x0_2();
    }

    public static SecondaryService getSecondService() { return INSTANCE.secondService; }

    public static PrimaryService getFirstService()  { return INSTANCE.firstService; }

    public static com.google.android.gms.internal.ads.x0_2 getThirdService()  { return INSTANCE.thirdService; }

}
