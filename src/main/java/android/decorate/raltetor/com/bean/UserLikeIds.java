package android.decorate.raltetor.com.bean;

/**
 * Has no fields or methods: the app never reads this data.
 */
public class UserLikeIds {
}
