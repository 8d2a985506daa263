/*
 * Runnable that revalidates the dialog held by WebUpdate each time it runs.
 */
package com.zalrivo.webupdate;

class DlgValidator implements Runnable
{

	private final WebUpdate webUpdate;

	DlgValidator( WebUpdate update )
	{
		webUpdate = update;
	}

	public void run()
	{
		WebUpdate.getWebUpdateDlg().validate();

	}
}
