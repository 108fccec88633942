/*
 * Lists the app's menu destinations, each tied to a fixed, non-contiguous numeric ID. findByValue
 * maps an ID back by scanning every constant. It returns null for unknown IDs such as 3, while 0
 * maps to Undefined.
 */
package nz.co.garlerex.android.movie.abc;

public enum MenuOption {
    Undefined(0),
    Basket(1),
    LoyaltyMember(2),
    Home(5),
    Cinemas(10),
    Films(20),
    FoodAndDrink(25),
    Login(30),
    CardWallet(31),
    LoyaltyRewards(33),
    LoyaltyMessages(35),
    MemberDetails(37),
    ChangePassword(38),
    Purchases(40),
    About(50),
    Logout(55),
    Settings(60);

    private int value;

    private MenuOption(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    public static MenuOption findByValue(int value) {
        MenuOption retVal = null;
        for (MenuOption enm : MenuOption.values()) {
            if (enm.getValue() == value) {
                retVal = enm;
            }
        }

        return retVal;
    }
}
