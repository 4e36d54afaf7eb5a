package com.daldabex.ui.tray;

import com.daldabex.data.seance.SeanceRecorder;
import com.daldabex.ui.common.StartSeanceMenu;
import com.daldabex.ui.common.StopSeanceMenuItem;
import com.daldabex.ui.icons.IconManager;
import com.daldabex.ui.main.MainForm;

import java.awt.AWTException;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Иконка в трее, пока главное окно скрыто: щелчок восстанавливает окно, правая кнопка открывает
 * меню сеансов.
 */
public class TrayMenu
{
	private MainForm form;

	/**
	 * Null while the icon is not in the tray.
	 */
	private TrayIcon trayIcon = null;

	/**
	 * The tray icon takes only an AWT menu, so the Swing menu is shown from this tiny undecorated
	 * window placed at the mouse. It exists only while the menu is open.
	 */
	private JDialog popupHost = null;

	private JPopupMenu popup = null;

	/**
	 * Runs while MainForm's fields are set up, so nothing of the window is used here.
	 */
	public TrayMenu(MainForm form)
	{
		this.form = form;
	}

	public static boolean isSupported()
	{
		return SystemTray.isSupported();
	}

	public void setVisible(boolean visible)
	{
		if (visible)
			addToTray();
		else
			removeFromTray();
	}

	private void addToTray()
	{
		if (trayIcon != null)
			return;
		try
		{
			// Checked first: without a tray the TrayIcon constructor throws.
			if (!isSupported())
				throw new AWTException("Системный трей недоступен");
			TrayIcon icon = createTrayIcon();
			SystemTray.getSystemTray().add(icon);
			trayIcon = icon;
			updateToolTip();
		}
		catch (AWTException e)
		{
			// MainForm has already hidden the window. Without a tray nothing could bring it back,
			// so it is shown again once the current event is over.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					form.showWindow();
				}
			});
		}
	}

	private void removeFromTray()
	{
		closePopup();
		if (trayIcon == null)
			return;
		// The tray may have gone away while the icon was in it.
		if (isSupported())
			SystemTray.getSystemTray().remove(trayIcon);
		trayIcon = null;
	}

	private TrayIcon createTrayIcon()
	{
		TrayIcon icon = new TrayIcon(toImage(IconManager.getSysTrayIcon()));
		icon.setImageAutoSize(true);
		// The action comes with a double click on Windows and with a single click on X11, where
		// the mouse listener's click comes too: restoreWindow lets only the first one through.
		icon.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				restoreWindow();
			}
		});
		icon.addMouseListener(new MouseAdapter()
		{
			// The popup trigger comes with the press on Linux and with the release on Windows.
			@Override
			public void mousePressed(MouseEvent e)
			{
				if (e.isPopupTrigger())
					openPopup(e.getXOnScreen(), e.getYOnScreen());
			}

			@Override
			public void mouseReleased(MouseEvent e)
			{
				if (e.isPopupTrigger())
					openPopup(e.getXOnScreen(), e.getYOnScreen());
			}

			@Override
			public void mouseClicked(MouseEvent e)
			{
				if (e.getButton() == MouseEvent.BUTTON1 && !e.isPopupTrigger())
					restoreWindow();
			}
		});
		return icon;
	}

	/**
	 * showWindow takes the icon out of the tray, so events queued behind the first one do nothing.
	 */
	private void restoreWindow()
	{
		if (trayIcon != null)
			form.showWindow();
	}

	/**
	 * getSysTrayIcon gives a Swing Icon; the tray needs an Image.
	 */
	private static Image toImage(Icon icon)
	{
		int width = Math.max(icon.getIconWidth(), 1);
		int height = Math.max(icon.getIconHeight(), 1);
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics g = image.createGraphics();
		icon.paintIcon(null, g, 0, 0);
		g.dispose();
		return image;
	}

	private void updateToolTip()
	{
		if (trayIcon == null)
			return;
		if (SeanceRecorder.isTaskForCreatingSeanceEmpty())
			trayIcon.setToolTip(form.getTitle());
		else
			trayIcon.setToolTip(form.getTitle() + ": работа над "
					+ SeanceRecorder.getTaskForCreatingSeance().getName());
	}

	/**
	 * The menu is built anew each time, so it shows the current lists and recording.
	 */
	private JPopupMenu createPopup()
	{
		ActionListener afterSeanceChange = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				updateToolTip();
			}
		};
		JPopupMenu menu = new JPopupMenu();
		menu.add(new StartSeanceMenu(afterSeanceChange));
		menu.add(new StopSeanceMenuItem(afterSeanceChange));
		return menu;
	}

	private void openPopup(int x, int y)
	{
		closePopup();
		final JDialog host = new JDialog((Frame) null);
		host.setUndecorated(true);
		host.setAlwaysOnTop(true);
		host.setBounds(x, y, 1, 1);
		final JPopupMenu menu = createPopup();
		menu.addPopupMenuListener(new PopupMenuListener()
		{
			public void popupMenuWillBecomeVisible(PopupMenuEvent e)
			{
			}

			public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
			{
				// Disposed, not just hidden: a leftover window would keep the program running
				// after exit.
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						disposeHost(host);
					}
				});
			}

			public void popupMenuCanceled(PopupMenuEvent e)
			{
			}
		});
		// A click outside the program takes the focus from the host, and the menu closes.
		host.addWindowFocusListener(new WindowAdapter()
		{
			@Override
			public void windowLostFocus(WindowEvent e)
			{
				menu.setVisible(false);
			}
		});
		popupHost = host;
		popup = menu;
		host.setVisible(true);
		// show() moves the menu inside the screen when the tray is at an edge.
		menu.show(host, 0, 0);
	}

	private void closePopup()
	{
		if (popup != null)
			popup.setVisible(false);
		disposeHost(popupHost);
	}

	private void disposeHost(JDialog host)
	{
		if (host == null)
			return;
		host.dispose();
		if (host == popupHost)
		{
			popupHost = null;
			popup = null;
		}
	}
}
