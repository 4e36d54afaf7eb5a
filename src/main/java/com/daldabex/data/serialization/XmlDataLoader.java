/*
 * Reads the user's encrypted XML file back into a Program, in the layout XmlDataSaver writes.
 * readDocument decrypts with the password and parses the DOM, then load fills options, priorities,
 * groups, the idea tree and task lists in that order. readIdeas walks the tree recursively and
 * records each task under its saved id, which the list section uses to attach tasks. The child
 * helper makes a missing section read as empty.
 */
package com.daldabex.data.serialization;

import com.daldabex.data.GlobalIdeasCollection;
import com.daldabex.data.IdeaBuilder;
import com.daldabex.data.MasksCollection;
import com.daldabex.data.Priority;
import com.daldabex.data.Shedule;
import com.daldabex.data.SheduleBuilder;
import com.daldabex.data.SheduleMask;
import com.daldabex.data.Task;
import com.daldabex.data.TaskGroup;
import com.daldabex.data.TaskList;
import com.daldabex.data.seance.Seance;
import com.daldabex.data.seance.SeanceCollection;
import com.daldabex.exceptions.InvalidDataSourceException;
import com.daldabex.exceptions.SheduleException;
import com.daldabex.model.Program;
import com.daldabex.model.Time;
import com.daldabex.model.TreeModelCreator;
import com.daldabex.util.Crypt;
import com.daldabex.util.Interval;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Читает зашифрованный паролем пользователя XML файл (формат см. XmlDataSaver)
 */
public class XmlDataLoader extends DataLoader
{
	private File file;
	/**
	 * Maps each task element's id attribute to the Task built from it; filled by readIdeas,
	 * emptied by close.
	 */
	private HashMap<String, Task> tasksById = new HashMap<String, Task>();

	public XmlDataLoader(File file)
	{
		this.file = file;
	}

	/*Расшифровать и разобрать файл, с неверным паролем бросает исключение*/
	public static Document readDocument(File file, char[] password) throws IOException
	{
		InputStream in = Crypt.getInputStream(password, new FileInputStream(file));
		try
		{
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		}
		catch(Exception e)
		{
			// Any parser setup or parse failure becomes this single error naming the file;
			// PasswordChecker treats any exception from here as a wrong password.
			throw new InvalidDataSourceException("Данные повреждены: " + file.getName());
		}
		finally
		{
			in.close();
		}
	}

	@Override
	public void load(Program program) throws IOException, SheduleException
	{
		// The password comes from the program's current user, so that user must be set before load
		// runs.
		Element root = readDocument(file, program.getUser().getPassword()).getDocumentElement();
		for(Element e : children(child(root, "options"), "option"))
		{
			program.getOptions().setProperty(e.getAttribute("name"), e.getAttribute("value"));
		}
		// Priorities and groups come before any task: new Task() reads their standard ones.
		for(Element e : children(child(root, "priorities"), "priority"))
		{
			Priority p = new Priority(e.getAttribute("name"));
			// Color.decode reads the #rrggbb text XmlDataSaver writes; for example #d8e4f8 gives
			// red 216, green 228, blue 248.
			p.setColor(Color.decode(e.getAttribute("color")));
			program.getPriorities().add(p);
		}
		for(Element e : children(child(root, "groups"), "group"))
		{
			program.getTaskGroups().add(new TaskGroup(e.getAttribute("name"), e.getAttribute("icon")));
		}
		// The root task and the global ideas collection built on it exist before any idea is read.
		Task rootTask = new Task();
		rootTask.setTreeNode(TreeModelCreator.createMain(rootTask));
		program.setGlobalIdeas(new GlobalIdeasCollection(rootTask));
		readIdeas(child(root, "ideas"), null);
		for(Element e : children(child(root, "lists"), "list"))
		{
			TaskList list = new TaskList(e.getAttribute("name"));
			program.getTaskLists().add(list);
			for(Element m : children(e, "member"))
			{
				// Each member's task attribute is looked up among ids stored by readIdeas, so
				// lists are read only after the idea tree.
				tasksById.get(m.getAttribute("task")).getTaskLists().add(list);
			}
		}
	}

	private void readIdeas(Element ideas, Task parent) throws SheduleException
	{
		// A null name takes every element child in document order, whatever its tag, so ideas and
		// tasks come together.
		for(Element e : children(ideas, null))
		{
			IdeaBuilder b = new IdeaBuilder();
			b.setName(e.getAttribute("name"));
			b.setDescription(child(e, "description").getTextContent());
			b.setParent(parent);
			// Any tag other than task is built as a plain idea with only name, description and
			// parent set.
			if(!e.getTagName().equals("task"))
			{
				b.setIdea();
				b.createAndLinkToParent();
				continue;
			}
			b.setTask();
			b.setPriority(e.getAttribute("priority"));
			b.setTaskGroup(e.getAttribute("group"));
			b.setMark(Integer.parseInt(e.getAttribute("mark")));
			b.setShedule(readShedule(child(e, "shedule")));
			SeanceCollection seances = new SeanceCollection();
			for(Element s : children(child(e, "seances"), "seance"))
			{
				seances.add(new Seance(Interval.create(Time.createFromLong(getLong(s, "start")),
						Time.createFromLong(getLong(s, "finish")))));
			}
			b.setSeanses(seances);
			Task task = (Task)b.createAndLinkToParent();
			// The key is the attribute text, such as "0", matching the member task attributes read
			// later.
			tasksById.put(e.getAttribute("id"), task);
			// Recurses into the task's nested ideas element with this task as their parent.
			readIdeas(child(e, "ideas"), task);
		}
	}

	private Shedule readShedule(Element e) throws SheduleException
	{
		SheduleBuilder b = new SheduleBuilder();
		b.setStartDate(getLong(e, "start"));
		b.setFinishDate(getLong(e, "finish"));
		b.setSeanseHour(getLong(e, "hour"));
		b.setDayCode(Integer.parseInt(e.getAttribute("code")));
		MasksCollection masks = new MasksCollection();
		for(Element m : children(e, "mask"))
		{
			// Each mask carries a millisecond date, a show flag where anything but true in any
			// case is false, and an integer mark.
			masks.add(new SheduleMask(getLong(m, "date"), Boolean.parseBoolean(m.getAttribute("show")),
					Integer.parseInt(m.getAttribute("mark"))));
		}
		b.setMasks(masks);
		return b.createShedule();
	}

	private static long getLong(Element e, String name)
	{
		return Long.parseLong(e.getAttribute(name));
	}

	private static Element child(Element parent, String name)
	{
		ArrayList<Element> c = children(parent, name);
		// A missing child yields a new empty element of the same document that is never attached,
		// so looping over its children finds nothing.
		return c.isEmpty() ? parent.getOwnerDocument().createElement(name) : c.get(0);
	}

	/*Дочерние элементы с этим именем, null - все*/
	private static ArrayList<Element> children(Element parent, String name)
	{
		ArrayList<Element> result = new ArrayList<Element>();
		for(Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if(n instanceof Element && (name == null || n.getNodeName().equals(name)))
				result.add((Element)n);
		}
		return result;
	}

	@Override
	protected void close()
	{
		tasksById.clear();
	}
}
