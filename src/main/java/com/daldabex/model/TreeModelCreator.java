package com.daldabex.model;

import com.daldabex.data.Idea;
import com.daldabex.data.IdeasCollection;
import com.daldabex.data.Task;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

/**
 * Производит преобразование коллекции в TreeModel по правилам определенным внутри Functor
 */

public class TreeModelCreator
{
    /**
     * Stays null until createMain runs. getMainModel and addChild with update set depend on it.
     */
    private static DefaultTreeModel mainModel;

    /**
     * Builds a new model on each call. An empty collection gives a root with no children.
     */
    public static TreeModel createTreeModel (Object rootModel, IdeasCollection ideas, Functor functor)
    {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode (rootModel);

        for (Idea i : ideas)
        {
            workWithNode(root, i, functor);
        }

        return new DefaultTreeModel(root);
    }

    private static void workWithNode(DefaultMutableTreeNode parent, Idea idea, Functor functor)
    {
        // A rejected idea is skipped together with its whole subtree. Accepted ideas get
        // functor.work as their node value.
        if (functor.value(idea))
        {
            DefaultMutableTreeNode node = new DefaultMutableTreeNode (functor.work(idea));
            parent.add(node);

            for (Idea i : idea.getSubideas())
            {
                workWithNode(node, i, functor);
            }
        }
    }

    public static TreeModel getMainModel ()
    {
        return mainModel;
    }

    /**
     * Создает модель, в которой по умолчанию только одна задача
     */
    public static DefaultMutableTreeNode createMain (Task t)
    {
        DefaultMutableTreeNode m = new DefaultMutableTreeNode(t);
        mainModel = new DefaultTreeModel(m);
        return m;       
    }

    /**
     * Добавляет к parent идею b
     * @param update - false- если вы в явном виде самостоятельно напишете что вам нужно сделать что бы
     * обновить модель
     * true - для обновления родителю сообщается о вставке узла, а у первого потомка - reload родителя,
     * иначе пустой скрытый корень не раскрывается
     */
    public static void addChild (Idea parent, Idea b, boolean update)
    {
        // The idea keeps its node, so adding it again moves that same node.
        // DefaultMutableTreeNode.add detaches it from its old parent first.
        DefaultMutableTreeNode node = b.getTreeNode();        
        if (node == null)
        {
            node = new DefaultMutableTreeNode(b);
            b.setTreeNode(node);
        }

        DefaultMutableTreeNode parentNode = parent.getTreeNode();
        parentNode.add(node);

        if (update)
        {
            // add puts the node last among the parent's children.
            if (parentNode.getChildCount() == 1) mainModel.reload(parentNode);
            else mainModel.nodesWereInserted(parentNode, new int[] {parentNode.getChildCount() - 1});
        }
    }

    /**
     * Удаляет из модели
     */
    public static void remove (Idea i)
    {
        // Fires no model event, so the view is not refreshed by this call.
        i.getTreeNode().removeFromParent();
    }
}
