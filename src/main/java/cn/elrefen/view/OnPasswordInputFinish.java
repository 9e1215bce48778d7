package cn.elrefen.view;

/** Called by PasswordView once all six digits are in. */
public interface OnPasswordInputFinish {
	void inputFinish();
}
