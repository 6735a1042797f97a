/*
 * Builds a phone-and-name form for score upload (mode 1) or a phone-only form for query (mode 2),
 * and records the user's choice in public fields for a caller to poll. On OK with every required
 * field filled, commandAction copies the text into phone and userName and sets result to 1. Back
 * sets result to 2. Until one of these happens result stays -1.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class PointsForm implements CommandListener
{
	public byte mode = -1;
	public byte result = -1;
	public Form form = new Form("积分上传与查询");
	private Command okCommand = new Command("确定", Command.OK, 0);
	private Command backCommand = new Command("返回", Command.EXIT, 0);
	private TextField phoneField;
	private TextField nameField;
	private String phone;
	private String userName;

	public PointsForm(byte mode)
	{
		this.mode = mode;
		// Any other mode gets an empty form with only the two commands, and OK never changes
		// result for it.
		switch (this.mode)
		{
			case 1:
				this.phoneField = new TextField("手机号", "", 15, TextField.PHONENUMBER);
				this.nameField = new TextField("用户名(字母与数字)", "", 10, TextField.ANY);
				this.form.setTitle("积分上传");
				this.form.append(this.phoneField);
				this.form.append(this.nameField);
				break;
			case 2:
				this.phoneField = new TextField("手机号", "", 15, TextField.PHONENUMBER);
				this.form.setTitle("积分查询");
				this.form.append(this.phoneField);
				break;
			default:
				break;
		}
		this.form.addCommand(this.okCommand);
		this.form.addCommand(this.backCommand);
		this.form.setCommandListener(this);
	}

	public final String getPhone()
	{
		return this.phone;
	}

	public final String getUserName()
	{
		return this.userName;
	}

	public final void commandAction(Command c, Displayable d)
	{
		if (c == this.okCommand)
		{
			switch (this.mode)
			{
				case 1:
					// OK with either field empty leaves result and the stored values as they were.
					if (!this.phoneField.getString().equals("") && !this.nameField.getString().equals(""))
					{
						this.phone = this.phoneField.getString();
						this.userName = this.nameField.getString();
						this.result = 1;
					}
					break;
				case 2:
					if (!this.phoneField.getString().equals(""))
					{
						this.phone = this.phoneField.getString();
						this.result = 1;
					}
					break;
				default:
					break;
			}
		}

		// Checked apart from OK, so back sets 2 in every mode.
		if (c == this.backCommand)
		{
			this.result = 2;
		}
	}
}
