/*
 * Holds the editor and control fonts, loads them from the program options on construction and
 * pushes the control font into Swing UIManager keys. Setters write each font back to the options
 * as a name-and-size string. Only init applies fonts to UIManager, so changing the control font
 * later updates the field and the option, not the look and feel.
 */
package com.daldabex.model;

import java.awt.Font;

import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

/**
 * Для упрощения изменения настроек интерфейса.
 */

public class UISettings
{
    private Font editorFont = Font.decode("Tahoma-12");

    private Font controlFont = Font.decode("Tahoma-12");

    private final String [] controls = {"MenuBar.font", "Menu.font", "MenuItem.font", "TableHeader.font",
            "Tree.font", "Button.font", "TextField.font", "OptionPane.font", "List.font", "Label.font",
            "RadioButton.font", "CheckBox.font", "ComboBox.font", "InternalFrame.titleFont", "Panel.font",
            "TabbedPane.font", "TaskPane.font"};

    private final String [] specControls = {"TaskPaneGroup.font"};

    public UISettings()
    {
        init();
    }

    private void init()
    {
        // A stored option overrides the Tahoma-12 default; when the option is absent, the default
        // stays in place.
        String controlFontName = getOptions().getProperty("controlFont");
        if (controlFontName != null)
        {
            setConrolFontByName(controlFontName);
        }

        String editorFontName = getOptions().getProperty("editorFont");
        if (editorFontName != null)
        {
            setEditorFontByName(editorFontName);
        }

        // Runs after both options are read, so UIManager gets the final control font. The setters
        // called above also write the options back.
        saveNewParameters();
    }

    public void setControlFont(Font font)
    {
        this.controlFont = font;
        // Stores the font as name and size, such as a name followed by 12, which init later turns
        // back into a font via Font.decode.
        getOptions().setProperty("controlFont", getControlFontName());
    }

    public void setEditorFont(Font font)
    {
        this.editorFont = font;
        getOptions().setProperty("editorFont", getEditorFontName());
    }

    public void setConrolFontByName(String fontName)
    {
        setControlFont(Font.decode(fontName));
    }

    public void setEditorFontByName(String fontName)
    {
        setEditorFont(Font.decode(fontName));
    }

    private Options getOptions()
    {
        return Program.getInstance().getOptions();
    }

    private void saveNewParameters()
    {
        for (String control : controls)
        {
            // Wrapping in FontUIResource marks the value as look-and-feel supplied, so components
            // that are being updated pick up the new font.
            UIManager.put(control, new FontUIResource(controlFont));
        }

        for (String control : specControls)
        {
            UIManager.put(control, getSpecControlFont());
        }
    }

    private FontUIResource getSpecControlFont()
    {
        // The task pane group header uses the control font in bold at the same size.
        return new FontUIResource(controlFont.getName(), Font.BOLD, controlFont.getSize());
    }

    public String getEditorFontForHtml()
    {
        // Builds a CSS fragment such as "font-family: Tahoma; font-size: 12" with no unit, for use
        // in HTML styling.
        StringBuffer result = new StringBuffer();

        result.append("font-family: ");
        result.append(editorFont.getFontName());
        result.append("; font-size: ");
        result.append(editorFont.getSize());

        return result.toString();
    }

    public Font getControlFont()
    {
        return controlFont;
    }

    public Font getHideControlFont()
    {
        // Italic variant of the control font, built fresh on each call.
        return new Font(controlFont.getFontName(), Font.ITALIC, controlFont.getSize());
    }

    public Font getEditorFont()
    {
        return editorFont;
    }

    public String getControlFontName()
    {
        return controlFont.getFontName() + " " + controlFont.getSize();
    }

    public String getEditorFontName()
    {
        return editorFont.getFontName() + " " + editorFont.getSize();
    }
}
