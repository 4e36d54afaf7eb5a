package com.daldabex.data;

import com.daldabex.model.Program;
import com.daldabex.model.UISettings;
import com.daldabex.util.ReplaceSymbols;
import com.daldabex.util.TreeUtil;

import java.awt.datatransfer.DataFlavor;

import javax.swing.tree.DefaultMutableTreeNode;

/*
 * Idea.class
 * содержит в себе все описание одной идеи
 */

public class Idea implements Comparable<Idea>{
	
	private String name = null; // имя идеи
	private String description = null; // описание идеи
	
	/** Ссылка на DefaultMutableTreeNode в дереве.
	 * Необходимо ее своевременное переопределение при операциях перемещения/удаления.
	 */
	private DefaultMutableTreeNode treeNode = null;	
	
	/**
	 * Each idea owns its subidea collection, with itself as the collection's parent.
	 */
	private IdeasCollection subideas = new IdeasCollection(this);

	/**
	 * Идея по умочанию
	 */
	private static Idea defaultIdea = null;
	
	/** Необходим для drag&drop*/
	public static final DataFlavor INFO_FLAVOR = 
		new DataFlavor(Idea.class,"Personal Information");
	
	public Idea(String name, String description) {
		this.name = name;
		this.description = description;
	}
	
	public Idea() {
		this("","");
	}
	
	public static Idea getDefault() {
		// Created on the first call, then the same instance is returned every time.
		if (defaultIdea == null) defaultIdea = new Idea("","");
		return defaultIdea;
	}
	
	/**
	 * Вызывается при удалении идеи из общего списка.
	 * Наследники могут переопределить.
	 */
	public void close() {
	} 
	
	// GETTERS, SETTERS	
	public String getName() {
		return name;
	}
	
	public String getShortVariantOfName() {
		// Names longer than 30 characters keep their first 30 plus "...", so a 40-character name
		// becomes 33. name must not be null here.
		if (name.length() > 30) return name.substring(0,30) + "...";
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}	
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}	
	
	public IdeasCollection getSubideas() {
		return subideas;
	}

	public void setSubideas(IdeasCollection subideas) {
		this.subideas = subideas;
	}
	
	public void setTreeNode(DefaultMutableTreeNode treeNode) {
		this.treeNode = treeNode;
	}
	
	public DefaultMutableTreeNode getTreeNode() {
		return treeNode;
	}
	
	/**
	 * изменение родительской задачи для данной идеи
	 * (передвигаемой в дереве). Из старого места идея удаляется,
	 * а в новом -- добавляется. Null -- корневой уровень
	 */
	public void moveToAnotherParent(Task oldParent, Task newParent) {
		Program p = Program.getInstance();
		
		// The idea is removed from its old place first, then added to the new one. Each step also
		// updates the tree.
		if (oldParent != null) {
			oldParent.getSubideas().remove(this);
		} else {
			// Root-level ideas live in the program's global collection. removeWithoutClose keeps
			// close() from running, because the idea is only moving.
			p.getIdeas().removeWithoutClose(this);
		}
		
		if (newParent != null) {
			newParent.getSubideas().add(this);
		} else {
			p.getIdeas().add(this);
		}
	}
	
	public String toString() {
		return name;
	}
	
    public String getHtmlInfo() {
        StringBuilder b = new StringBuilder();
        
        // Only the style comes from the UI settings. Escaping of the text is done in
        // getHtmlWithoutStyle.
        b.append("<div style=\"" + getUiSettings().getEditorFontForHtml() + "\">");
        
        b.append(getHtmlWithoutStyle());
        
        b.append("</div>");
        return b.toString();        
    }

	public String getHtmlWithoutStyle() {
	      StringBuilder result = new StringBuilder();
	        
	        // Name and description go through ReplaceSymbols.forHtml before being placed between
	        // the HTML tags.
	        String htmlName = ReplaceSymbols.forHtml(getName());
	        result.append("<b>" + "Идея: " + htmlName + "</b><br><br>");

	        String htmlDesc = ReplaceSymbols.forHtml(getDescription());
	        result.append("<b>" + "Описание:</b> <br><i>" + htmlDesc + "</i><br>");
	        return result.toString();		
	}

    protected UISettings getUiSettings() {
        return Program.getInstance().getUiSettings();
    }
	
	public void moveToAnotherIndex(int newIndex) {
		// Only the tree node moves here. The order inside the owning collection is changed by
		// IdeasCollection.moveToAnotherIndex. treeNode must already be set.
		TreeUtil.move(treeNode, newIndex);		
	}

	@Override
	public int compareTo(Idea o) {
		// Returns 0 only for the very same object; other ideas are ordered by identity hash code.
		return (this == o) ? 0 : (System.identityHashCode(this) < System.identityHashCode(o) ? -1 : 1);
	}
}
