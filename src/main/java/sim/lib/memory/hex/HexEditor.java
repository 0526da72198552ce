package sim.lib.memory.hex;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileWriter;
import java.io.IOException;

import sim.util.DialogButton;

/**
 * A window listing every address of a memory and its word in hex. It works on the memory's own
 * content array, so edits made here are what the memory reads, and writes made by the memory
 * show up here.
 */
public class HexEditor extends Frame implements ActionListener, ItemListener {
	private HexEditorParent parent;
	private char[][] content;
	private String file;
	private int wordLength, addressLength;
	private boolean simulating;

	private List lines = new List();
	private TextField editWord;
	private DialogButton set = new DialogButton("Set"), save = new DialogButton("Save");
	private Label status = new Label("");

	/**
	 * content[a] holds the hex digits of address a least significant first, '-' for an undefined
	 * digit; font may be null.
	 */
	public HexEditor(HexEditorParent parent, char[][] content, String file, int bus, int addressSpace,
			Font font, boolean simulating) {
		this.parent = parent;
		int size = 12;
		// Only the size comes from the font; the face is always monospaced.
		if(font != null)
			size = font.getSize();
		// monospaced so that the words line up under each other
		Font mono = new Font(Font.MONOSPACED, Font.PLAIN, size);
		lines.setFont(mono);
		lines.addItemListener(this);

		editWord = new TextField(10);
		editWord.setFont(mono);
		editWord.addActionListener(this);
		set.addActionListener(this);
		save.addActionListener(this);

		// list above, edit row and status below
		setLayout(new BorderLayout());
		add(lines, BorderLayout.CENTER);
		Panel south = new Panel(new BorderLayout());
		Panel row = new Panel(new BorderLayout(5, 0));
		row.add(editWord, BorderLayout.CENTER);
		Panel buttons = new Panel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
		buttons.add(set);
		buttons.add(save);
		row.add(buttons, BorderLayout.EAST);
		south.add(row, BorderLayout.NORTH);
		south.add(status, BorderLayout.SOUTH);
		add(south, BorderLayout.SOUTH);

		changeParameters(content, file, bus, addressSpace);
		if(simulating)
			prepareForSimulation();
		else
			prepareForEditing();

		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				HexEditor.this.parent.respondToClosing();
				// The parent is told about the closing before the window is disposed.
				dispose();
			}
		});

		setSize(260, 400);
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the window on the screen.
		setLocation((screen.width - 260) / 2, (screen.height - 400) / 2);
	}

	/** Takes a new content array, file and sizes, as after the memory's properties changed. */
	public void changeParameters(char[][] content, String file, int bus, int addressSpace) {
		this.content = content;
		this.file = file;
		// same word length rule as MemoryStructure, e.g. bus 12 gives 0xFFF and 3 digits
		wordLength = Integer.toHexString((int) Math.pow(2, bus) - 1).length();
		// Digits of the highest address, for example 256 addresses give FF and 2 digits. The max
		// keeps an empty memory at one digit.
		addressLength = Integer.toHexString(Math.max(addressSpace - 1, 0)).length();
		setTitle("Content of " + file);
		// The old field and status text may belong to the previous memory.
		editWord.setText("");
		status.setText("");
		writeToEverywhere();
	}

	/** The memory read this address: refresh and highlight its line. */
	public void readFrom(int address) {
		highlight(address);
	}

	/** The memory wrote this address: refresh and highlight its line. */
	public void writeTo(int address) {
		highlight(address);
	}

	/** Refreshes every line, as after the whole memory changed. */
	public void writeToEverywhere() {
		int selected = lines.getSelectedIndex();
		lines.removeAll();
		// The line count follows content.length, and line i is address i.
		for(int loop = 0; loop < content.length; loop++)
			lines.add(lineOf(loop));
		// The selection survives a refresh only while that index still exists.
		if(selected >= 0 && selected < content.length)
			lines.select(selected);
	}

	public void eliminateHighlights() {
		int selected = lines.getSelectedIndex();
		if(selected >= 0)
			lines.deselect(selected);
	}

	/** While simulating the memory owns the content, so the window only shows it. */
	public void prepareForSimulation() {
		simulating = true;
		editWord.setEnabled(false);
		set.setEnabled(false);
		save.setEnabled(false);
	}

	public void prepareForEditing() {
		simulating = false;
		editWord.setEnabled(true);
		set.setEnabled(true);
		save.setEnabled(true);
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		int selected = lines.getSelectedIndex();
		if(selected >= 0)
			editWord.setText(wordOf(selected));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Set, Save and Enter do nothing while simulating, besides the controls being disabled.
		if(simulating)
			return;
		// Enter in the field and the Set button both store the word.
		if(e.getSource() == save)
			saveFile();
		else
			setWord();
	}

	private void highlight(int address) {
		lines.replaceItem(lineOf(address), address);
		// The list index equals the address, since line i was added for address i.
		lines.select(address);
		lines.makeVisible(address);
		// a programmatic select sends no item event, so the field is kept in step here
		editWord.setText(wordOf(address));
	}

	/**
	 * Stores the typed word at the selected address; a refused word puts the old one back in the
	 * field.
	 */
	private void setWord() {
		int selected = lines.getSelectedIndex();
		if(selected < 0) {
			editWord.setText("");
			status.setText("Select an address first");
			return;
		}
		String typed = editWord.getText().trim().toUpperCase();
		String why = null;
		if(typed.length() == 0)
			why = "Type a word first";
		else if(typed.length() > wordLength)
			why = "At most " + wordLength + " digits";
		else
			for(int loop = 0; loop < typed.length(); loop++) {
				char c = typed.charAt(loop);
				// The text was upper-cased already; '-' stands for an undefined digit.
				if(c != '-' && Character.digit(c, 16) < 0) {
					why = "Not a hex digit: " + c;
					break;
				}
			}
		if(why != null) {
			// A refused word shows the stored one again.
			editWord.setText(wordOf(selected));
			status.setText(why);
			return;
		}
		// Example with a word length of 3: "A" becomes "00A" and is stored as A, 0, 0.
		while(typed.length() < wordLength)
			typed = "0" + typed;
		// the memory keeps the least significant digit first
		for(int loop = 0; loop < wordLength; loop++)
			content[selected][loop] = typed.charAt(wordLength - 1 - loop);
		// The line is replaced in place, and reselected so it stays highlighted.
		lines.replaceItem(lineOf(selected), selected);
		lines.select(selected);
		editWord.setText(typed);
		status.setText("Address " + addressOf(selected) + " set");
	}

	/** Writes the words back to back in stored order, the layout reloadMemory reads. */
	private void saveFile() {
		// try-with-resources closes the file even when a write fails.
		try(FileWriter out = new FileWriter(file)) {
			// Exactly wordLength characters per address, with nothing between the words.
			for(int loop = 0; loop < content.length; loop++)
				out.write(content[loop], 0, wordLength);
			status.setText("Saved to " + file);
		} catch(IOException ioe) {
			status.setText("Can not save: " + ioe.getMessage());
		}
	}

	private String lineOf(int address) {
		return addressOf(address) + ": " + wordOf(address);
	}

	private String addressOf(int address) {
		String text = Integer.toHexString(address).toUpperCase();
		while(text.length() < addressLength)
			text = "0" + text;
		return text;
	}

	/** The word most significant digit first, as people read it. */
	private String wordOf(int address) {
		StringBuilder text = new StringBuilder(wordLength);
		// Upper-cased only for display; the stored characters keep their case.
		for(int loop = wordLength - 1; loop >= 0; loop--)
			text.append(Character.toUpperCase(content[address][loop]));
		return text.toString();
	}
}
