package com.daldabex.util;

import com.daldabex.data.Task;
import com.daldabex.model.TreeModelCreator;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

/**
 * Операции с узлами главного дерева
 */
public class TreeUtil
{
	/**
	 * Перемещает node среди детей его родителя.
	 *
	 * newIndex - позиция среди узлов того же вида (задачи или идеи), как в
	 * IdeasCollection.moveToAnotherIndex, где задачи и идеи хранятся в разных списках:
	 * это позиция до удаления, при движении вперед узел встает на newIndex-1.
	 * В дереве узлы обоих видов лежат вперемешку в порядке добавления, поэтому узел
	 * ставится перед тем узлом своего вида, который займет newIndex, или сразу после
	 * последнего узла своего вида. Порядок узлов другого вида не меняется.
	 * После перемещения главная модель получает события удаления и вставки узла.
	 */
	public static void move(DefaultMutableTreeNode node, int newIndex)
	{
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
		if (parent == null) return;

		boolean isTask = node.getUserObject() instanceof Task;

		// Узлы того же вида в порядке дерева
		List<DefaultMutableTreeNode> sameKind = new ArrayList<DefaultMutableTreeNode>();
		for (int i = 0; i < parent.getChildCount(); i++)
		{
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) parent.getChildAt(i);
			if ((child.getUserObject() instanceof Task) == isTask) sameKind.add(child);
		}

		int index = sameKind.indexOf(node);
		int target = newIndex <= index ? newIndex : newIndex - 1;
		if (target < 0) target = 0;
		if (target > sameKind.size() - 1) target = sameKind.size() - 1;
		// Порядок узлов своего вида не меняется - дерево не трогаем
		if (target == index) return;
		sameKind.remove(index);

		int oldPosition = parent.getIndex(node);
		parent.remove(oldPosition);

		int newPosition;
		if (target < sameKind.size())
		{
			newPosition = parent.getIndex(sameKind.get(target));
		}
		else
		{
			newPosition = parent.getIndex(sameKind.get(sameKind.size() - 1)) + 1;
		}
		parent.insert(node, newPosition);

		TreeModel model = TreeModelCreator.getMainModel();
		if (model instanceof DefaultTreeModel)
		{
			DefaultTreeModel treeModel = (DefaultTreeModel) model;
			treeModel.nodesWereRemoved(parent, new int[] {oldPosition}, new Object[] {node});
			treeModel.nodesWereInserted(parent, new int[] {newPosition});
		}
	}
}
