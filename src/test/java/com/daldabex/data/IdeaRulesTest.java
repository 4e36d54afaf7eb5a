package com.daldabex.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daldabex.data.seance.SeanceCollection;
import com.daldabex.model.TreeModelCreator;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The rules the ideas tab rests on: percent of finishing, HTML of names, moves in the collections and the tree. */
public class IdeaRulesTest
{
	private Task root;

	@BeforeEach
	void mainTree()
	{
		root = task("root");
		root.setTreeNode(TreeModelCreator.createMain(root));
	}

	private static Task task(String name)
	{
		return new Task(name, "", null, null, new Shedule(), new TaskListsCollection(), new SeanceCollection(), new Mark(0));
	}

	private static Task marked(String name)
	{
		Task t = task(name);
		t.setMark(new Mark(3));
		return t;
	}

	/** Names of the node's children of one kind, in the tree's order. */
	private static String tree(Idea parent, boolean tasks)
	{
		List<Object> r = new ArrayList<>();
		DefaultMutableTreeNode n = parent.getTreeNode();
		for(int i = 0; i < n.getChildCount(); i++)
		{
			Object o = ((DefaultMutableTreeNode)n.getChildAt(i)).getUserObject();
			if((o instanceof Task) == tasks) r.add(o);
		}
		return r.toString();
	}

	private static String collection(Idea parent, boolean tasks)
	{
		List<Object> r = new ArrayList<>();
		for(Idea i : tasks ? parent.getSubideas().getTasks() : parent.getSubideas().getIdeas()) r.add(i);
		return r.toString();
	}

	@Test
	void percentOfFinishing()
	{
		Task leaf = task("leaf");
		assertEquals(0, leaf.percentOfFinishing());
		assertEquals(100, marked("done").percentOfFinishing());

		root.add(marked("a"));
		root.add(task("b"));
		root.add(new Idea("only an idea", ""));
		// (100 + 0) / 2 - 10; ideas don't count
		assertEquals(40, root.percentOfFinishing());

		Task all = task("all");
		root.add(all);
		all.add(marked("x"));
		all.add(marked("y"));
		// every subtask done still leaves 10 until the task itself is marked
		assertEquals(90, all.percentOfFinishing());
		// a subtask counts with its own percent: (100 + 0 + 90) / 3 - 10
		assertEquals(53, root.percentOfFinishing());
		// an average of ten or less gives 0
		Task ten = task("ten");
		root.add(ten);
		ten.add(marked("t0"));
		for(int i = 1; i < 10; i++) ten.add(task("t" + i));
		assertEquals(0, ten.percentOfFinishing());
	}

	@Test
	void namesAndDescriptionsAreEscapedInHtml()
	{
		Idea i = new Idea("a<b>&\"c'", "line1\r\nline2\nline3<i>");
		assertEquals("<b>Идея: a&lt;b&gt;&amp;&quot;c&#39;</b><br><br><b>Описание:</b> <br><i>line1<br>line2<br>line3&lt;i&gt;</i><br>",
				i.getHtmlWithoutStyle());
		assertTrue(new Idea("x", null).getHtmlWithoutStyle().contains("<i></i>"));
	}

	@Test
	void moveToAnotherIndexKeepsTreeInStepWithCollection()
	{
		Task p = task("p");
		root.add(p);
		Idea i1 = new Idea("i1", ""), i2 = new Idea("i2", ""), i3 = new Idea("i3", "");
		Task t1 = task("t1"), t2 = task("t2"), t3 = task("t3");
		// ideas and tasks lie mixed in the tree, in the order they were added
		p.add(i1);
		p.add(t1);
		p.add(i2);
		p.add(t2);
		p.add(t3);
		p.add(i3);
		List<TreeModelEvent> inserted = new ArrayList<>();
		TreeModelCreator.getMainModel().addTreeModelListener(new TreeModelListener()
		{
			public void treeNodesInserted(TreeModelEvent e) { inserted.add(e); }
			public void treeNodesChanged(TreeModelEvent e) {}
			public void treeNodesRemoved(TreeModelEvent e) {}
			public void treeStructureChanged(TreeModelEvent e) {}
		});

		// backward: t3 to 0
		p.getSubideas().moveToAnotherIndex(t3, 0);
		assertEquals("[t3, t1, t2]", collection(p, true));
		// forward: the index counts before removal, so t3 to 2 lands at 1
		p.getSubideas().moveToAnotherIndex(t3, 2);
		assertEquals("[t1, t3, t2]", collection(p, true));
		// to the end, and an idea
		p.getSubideas().moveToAnotherIndex(t1, 3);
		p.getSubideas().moveToAnotherIndex(i3, 0);
		assertEquals("[t3, t2, t1]", collection(p, true));
		assertEquals("[i3, i1, i2]", collection(p, false));
		assertEquals(collection(p, true), tree(p, true));
		assertEquals(collection(p, false), tree(p, false));
		assertEquals(4, inserted.size());
		assertSame(p.getTreeNode(), inserted.get(0).getTreePath().getLastPathComponent());

		// the order SubtasksOrder writes back, item by item
		Task[] wanted = {t2, t1, t3};
		for(int k = 0; k < wanted.length; k++) p.getSubideas().moveToAnotherIndex(wanted[k], k);
		assertEquals("[t2, t1, t3]", collection(p, true));
		assertEquals("[t2, t1, t3]", tree(p, true));
		// the collection lists ideas first, then tasks
		List<String> all = new ArrayList<>();
		for(Idea i : p.getSubideas()) all.add(i.getName());
		assertEquals("[i3, i1, i2, t2, t1, t3]", all.toString());
	}

	@Test
	void moveToAnotherParentAndRemoveFollowTheTree()
	{
		Task a = task("a"), b = task("b"), s = task("s");
		root.add(a);
		root.add(b);
		a.add(s);
		s.add(task("s1"));
		s.moveToAnotherParent(a, b);
		assertFalse(a.getSubideas().getTasks().contains(s));
		assertTrue(b.getSubideas().getTasks().contains(s));
		assertSame(b.getTreeNode(), s.getTreeNode().getParent());
		assertEquals("[s1]", tree(s, true));

		// removal looks in every level below and takes the node with it
		assertTrue(root.getSubideas().remove(s));
		assertEquals("[]", collection(b, true));
		assertEquals(0, b.getTreeNode().getChildCount());
		assertFalse(root.getSubideas().remove(s));
	}
}
