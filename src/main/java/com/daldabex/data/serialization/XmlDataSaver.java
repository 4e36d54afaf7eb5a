/*
 * Writes a Program as an indented UTF-8 XML document, encrypted with the user's password, that
 * XmlDataLoader reads back. save builds a fresh DOM section by section; writeIdeas walks the idea
 * tree depth first and numbers each task in ids, and the lists section then refers to tasks by
 * those numbers. write serializes the finished document through the encrypting stream.
 */
package com.daldabex.data.serialization;

import com.daldabex.data.Idea;
import com.daldabex.data.Priority;
import com.daldabex.data.Shedule;
import com.daldabex.data.SheduleMask;
import com.daldabex.data.Task;
import com.daldabex.data.TaskGroup;
import com.daldabex.data.TaskList;
import com.daldabex.data.seance.Seance;
import com.daldabex.model.Program;
import com.daldabex.util.Crypt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Пишет данные пользователя в XML, зашифрованный его паролем:
 * user/options, priorities, groups, ideas (idea, task с подзадачами), lists (member task=id)
 */
public class XmlDataSaver extends DataSaver
{
	private File file;
	private Document doc;
	/**
	 * Task to its number in the file, assigned by writeIdeas and needed by the lists section;
	 * emptied only by close.
	 */
	private HashMap<Task, Integer> ids = new HashMap<Task, Integer>();

	public XmlDataSaver(File file)
	{
		this.file = file;
	}

	@Override
	public void save(Program program) throws IOException
	{
		try
		{
			// A new document per save; add appends into this one.
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		}
		catch(Exception e)
		{
			throw new IOException(e.getMessage());
		}
		Element root = add(doc, "user");
		Element options = add(root, "options");
		// Options keep names in a TreeMap, so they are written sorted by name.
		for(Map.Entry<String, String> o : program.getOptions().getProperties())
		{
			Element e = add(options, "option");
			e.setAttribute("name", o.getKey());
			e.setAttribute("value", o.getValue());
		}
		Element priorities = add(root, "priorities");
		for(Priority p : program.getPriorities())
		{
			Element e = add(priorities, "priority");
			e.setAttribute("name", p.getName());
			// getRGB packs alpha into the top byte; the mask keeps only red, green and blue, so
			// new Color(216, 228, 248) is written as #d8e4f8 and alpha does not survive.
			e.setAttribute("color", String.format("#%06x", p.getColor().getRGB() & 0xffffff));
		}
		Element groups = add(root, "groups");
		for(TaskGroup g : program.getTaskGroups())
		{
			Element e = add(groups, "group");
			e.setAttribute("name", g.getName());
			e.setAttribute("icon", g.getIconName());
		}
		// Ideas go before lists because writeIdeas fills ids, which member entries need.
		writeIdeas(add(root, "ideas"), program.getIdeas());
		Element lists = add(root, "lists");
		for(TaskList l : program.getTaskLists())
		{
			Element e = add(lists, "list");
			e.setAttribute("name", l.getName());
			for(Task t : l)
			{
				// a task that left the tree is not saved
				if(ids.get(t) == null) continue;
				add(e, "member").setAttribute("task", ids.get(t).toString());
			}
		}
		write(program.getUser().getPassword());
	}

	private void writeIdeas(Element parent, Iterable<Idea> ideas)
	{
		for(Idea i : ideas)
		{
			// The loader builds a task only for the tag task and treats every other tag as an
			// idea.
			Element e = add(parent, i instanceof Task ? "task" : "idea");
			e.setAttribute("name", i.getName());
			add(e, "description").setTextContent(i.getDescription());
			if(i instanceof Task)
			{
				Task t = (Task)i;
				// Numbered by the map's size before the put, so on a first save tasks get 0, 1, 2
				// in depth-first order.
				ids.put(t, ids.size());
				e.setAttribute("id", ids.get(t).toString());
				// Priority and group are stored by name and handed back by name to IdeaBuilder
				// when loading.
				e.setAttribute("priority", t.getPriority().getName());
				e.setAttribute("group", t.getTaskGroup().getName());
				e.setAttribute("mark", Integer.toString(t.getMark().getValue()));
				writeShedule(add(e, "shedule"), t.getShedule());
				Element seances = add(e, "seances");
				for(Seance s : t.getSeances())
				{
					Element se = add(seances, "seance");
					se.setAttribute("start", Long.toString(s.getStart().getTimeInMillis()));
					se.setAttribute("finish", Long.toString(s.getFinish().getTimeInMillis()));
				}
			}
			// Every entry gets an ideas element, empty when there are no subideas.
			writeIdeas(add(e, "ideas"), i.getSubideas());
		}
	}

	private void writeShedule(Element e, Shedule s)
	{
		e.setAttribute("start", Long.toString(s.getStartDate().getTimeInMillis()));
		e.setAttribute("finish", Long.toString(s.getFinishDate().getTimeInMillis()));
		e.setAttribute("hour", Long.toString(s.getSeanseDate().getTimeInMillis()));
		e.setAttribute("code", Integer.toString(s.getDayCode()));
		for(SheduleMask m : s.getMasks())
		{
			Element me = add(e, "mask");
			me.setAttribute("date", Long.toString(m.getDate().getTimeInMillis()));
			me.setAttribute("show", Boolean.toString(m.isShow()));
			me.setAttribute("mark", Integer.toString(m.getMark().getValue()));
		}
	}

	/**
	 * Creates through doc, so it works only after save has made the document.
	 */
	private Element add(org.w3c.dom.Node parent, String name)
	{
		Element e = doc.createElement(name);
		parent.appendChild(e);
		return e;
	}

	private void write(char[] password) throws IOException
	{
		OutputStream out = Crypt.getOutputStream(password, new FileOutputStream(file));
		try
		{
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.transform(new DOMSource(doc), new StreamResult(out));
		}
		catch(Exception e)
		{
			throw new IOException(e.getMessage());
		}
		finally
		{
			// Closed in finally so the file handle is released even when the transform throws.
			out.close();
		}
	}

	@Override
	protected void close()
	{
		ids.clear();
	}
}
