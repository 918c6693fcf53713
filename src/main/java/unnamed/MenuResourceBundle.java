package unnamed;

import java.awt.event.KeyEvent;
import java.util.ListResourceBundle;

import javax.swing.KeyStroke;

/**
 * Menu labels, mnemonics, accelerators and tooltips, looked up by key with a "_Mnemonic",
 * "_Shortcut" or "_ToolTip" suffix on the entry name. Values are mixed: labels and mnemonics are
 * Strings, shortcuts are KeyStroke objects, so callers must use getObject and cast rather than
 * getString for shortcut keys.
 */
public class MenuResourceBundle extends ListResourceBundle {
	/**
	 * Each row is {key, value}; ListResourceBundle builds its lookup table from these pairs, so a
	 * key listed twice keeps only one value. Entries with no "_Shortcut" or "_ToolTip" row simply
	 * have none, and a lookup of such a key throws MissingResourceException. No two entries share
	 * an accelerator: where letters repeat, Shift, Alt or another letter tells them apart. Mnemonics
	 * repeat within a menu (New/Remove/Reload use N and R in different menus).
	 */
	static final Object[][] menuEntries ={

		// Resources for main menu bar
		{"Report", "Report"},
		{"Report_Mnemonic", "R"},

		// Report menu entries
		{"New", "New..."},
		{"New_Mnemonic", "N"},
		{"New_Shortcut", KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_MASK)},
		{"Open", "Open..."},
		{"Open_Mnemonic", "O"},
		{"Open_Shortcut", KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.CTRL_MASK)},
		{"Open_ToolTip", "Open an existing report"},
		{"Remove", "Remove..."},
		{"Remove_Mnemonic", "R"},
		{"Remove_Shortcut", KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyEvent.CTRL_MASK)},
		{"Remove_ToolTip", "Delete a report from list of saved reports"},
		{"Save", "Save..."},
		{"Save_Mnemonic", "S"},
		{"Save_Shortcut", KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_MASK)},
		{"Save_ToolTip", "Save the current report"},
		{"Source", "Data Source..."},
		{"Source_Mnemonic", "D"},
		{"Source_Shortcut", KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyEvent.CTRL_MASK)},
		{"Source_ToolTip", "Configure & add a new data source"},
		{"Query", "Query Builder..."},
		{"Query_Mnemonic", "Q"},
		{"Query_Shortcut", KeyStroke.getKeyStroke(KeyEvent.VK_Q, KeyEvent.CTRL_MASK)},
		{"Query_ToolTip", "Configure SQL query for the report"},
		{"PdfViewer", "Pdf Viewer..."},
		{"PdfViewer_Mnemonic", "P"},
		{"PdfViewer_Shortcut", KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.CTRL_MASK)},
		{"PdfViewer_ToolTip", "Configure Acrobat PDF viewer"},
		{"Exit", "Exit"},
		{"Exit_Mnemonic", "x"},
		{"Exit_ToolTip", "Exit Instant Report"},

		// Design menu entries
		{"Design", "Design"},
		{"Design_Mnemonic", "D"},
		{"Properties", "Properties"},
		{"Properties_Mnemonic", "P"},
		{"Properties_Shortcut", KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK)},
		{"Variable", "Variable"},
		{"Variable_Mnemonic", "V"},
		{"Variable_Shortcut", KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK)},
		{"Group", "Group"},
		{"Group_Mnemonic", "G"},
		{"Group_Shortcut", KeyStroke.getKeyStroke(KeyEvent.VK_G, KeyEvent.CTRL_MASK)},

		// View menu entries
		{"View", "View"},
		{"View_Mnemonic", "V"},
		{"Reload", "Load/Reload"},
		{"Reload_Shortcut", KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK)},
		{"Back", "Back"},
		{"Back_Mnemonic", "B"},
		{"Back_Shortcut", KeyStroke.getKeyStroke(KeyEvent.VK_B, KeyEvent.CTRL_MASK)},
		{"Forward", "Forward"},
		{"Forward_Mnemonic", "F"},
		{"Forward_Shortcut", KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK)},
		{"ZoomIn", "Zoom In"},
		{"ZoomIn_Shortcut", KeyStroke.getKeyStroke(KeyEvent.VK_I, KeyEvent.CTRL_MASK)},
		{"ZoomOut", "Zoom Out"},
		{"ZoomOut_Shortcut", KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK)},
		{"Print", "Print..."},
		{"Print_Mnemonic", "P"},
		{"Print_Shortcut", KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK | KeyEvent.SHIFT_MASK)},
		{"Print_ToolTip", "Print current report view"},

		// Tool menu entries
		{"Tools", "Tools"},
		{"Tools_Mnemonic", "T"},
		{"Verify", "Verify Design"},
		{"Verify_Mnemonic", "V"},
		{"Verify_Shortcut", KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK)},
		{"Compile", "Compile"},
		{"Compile_Mnemonic", "C"},
		{"Compile_Shortcut", KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK)},
		{"Fill", "Fill"},
		{"Fill_Mnemonic", "F"},
		{"Fill_Shortcut", KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_MASK)},
		{"Preview", "Preview"},
		{"Preview_Mnemonic", "P"},
		{"Preview_Shortcut", KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK)},
		{"Export", "Export"},
		{"Export_Mnemonic", "E"},
		{"Pdf", "Pdf"},
		{"Pdf_Mnemonic", "P"},
		{"Pdf_Shortcut", KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.CTRL_MASK)},
		{"Html", "Html"},
		{"Html_Mnemonic", "H"},
		{"Html_Shortcut", KeyStroke.getKeyStroke(KeyEvent.VK_H, KeyEvent.CTRL_MASK)},

		// Help menu entries
		{"Help", "Help"},
		{"Help_Mnemonic", "H"},
		{"Contents", "Contents..."},
		{"ErrorLogs", "Error Logs"},
		{"AboutJWAlert", "About Instant Report"}
	};
	/**
	 * Returns the shared static array itself, not a copy; ListResourceBundle reads it once when
	 * the bundle first loads.
	 */
	public Object[][] getContents() {
		return menuEntries;
	}
}
