/*
 * Opens edit dialogs for ideas and tasks and, after a dialog finishes successfully, attaches the
 * new item to a parent task or to the program's top-level idea list. Create flows either take a
 * known parent or ask for one afterwards through SelectParentDialog. The returned booleans say
 * whether the item was saved and linked. Existing items are edited in place and not relinked.
 */
package com.daldabex.ui.edit;

import com.daldabex.data.Idea;
import com.daldabex.data.SheduleBuilder;
import com.daldabex.data.Task;
import com.daldabex.data.TaskList;
import com.daldabex.model.Program;
import com.daldabex.ui.dialogs.DialogResult;
import com.daldabex.ui.dialogs.SelectParentDialog;

import java.util.Calendar;

public class EditController {
  /**
   * A Task is checked first because it is an Idea subtype and needs the task editor with its
   * combo-box models.
   */
  public static boolean showEdit(Idea idea) {
    if (idea instanceof Task) {
       TaskEdit e =  showTask((Task) idea, "Редактировать");
       return e.isFinishedOk();
    } else {
      IdeaEdit e= showIdea(idea, "Редактировать");
      return e.isFinishedOk();
    }
  }

  private static IdeaEdit showIdea(Idea idea, String message) {
    IdeaEdit e = new IdeaEdit(idea);
    e.show(message);
    return e;
  }

  /**
   * The combo-box models come from the shared Program instance.
   */
  public static TaskEdit showTask(Task task, String message) {
    Program program = Program.getInstance();
    TaskEdit e = new TaskEdit(task,
            program.getComboBoxModelOfTaskGroups(),
            program.getComboBoxModelOfPriorities(),
            program.getComboBoxModelOfMarks());
    e.show(message);
    return e;
  }

  public static boolean showCreateIdea(Task parent) {
    IdeaEdit e = showIdea(new Idea(), "Создать");
    if (e.isFinishedOk()) {
      linkToParent(parent, e.getIdea());
      return true;
    }
    return false;
  }

  /**
   * A null parent is allowed: the task then gets default priority and group and is linked at top
   * level.
   */
  public static boolean showCreateTask(Task parent) {
    Task task = new Task();
    if (parent != null) {
      // The new task inherits priority and task group from its parent as editor defaults.
      task.setPriority(parent.getPriority());
      task.setTaskGroup(parent.getTaskGroup());
    }
    TaskEdit e = showTask(task, "Создать");
    if (e.isFinishedOk()) {
      linkToParent(parent, e.getTask());
      return true;
    }
    return false;
  }

  public static boolean showCreateTask() {
    return (showSelectParentAndCreateTask(new Task()) != null);
  }

  public static boolean showCreateIdea() {
    return (showSelectParentAndCreateIdea(new Idea()) != null);
  }

  /**
   * Returns null when the editor or the parent dialog is not confirmed with YES, so nothing is
   * linked in that case.
   */
  private static Task showSelectParentAndCreateTask(Task task) {
    TaskEdit e = showTask(task, "Создать");
    if (e.isFinishedOk()) {
      SelectParentDialog d = new SelectParentDialog(e.getTask());
      d.showDialog();
      if (d.getResult() == DialogResult.YES) {
        // The chosen parent may be null, which links the item at top level.
        linkToParent(d.getTaskParent(), e.getTask());
        return e.getTask();
      }
    }
    return null;
  }

  private static Idea showSelectParentAndCreateIdea(Idea idea) {
    IdeaEdit e = showIdea(idea, "Создать");
    if (e.isFinishedOk()) {
      SelectParentDialog d = new SelectParentDialog(e.getIdea());
      d.showDialog();
      if (d.getResult() == DialogResult.YES) {
        linkToParent(d.getTaskParent(), e.getIdea());
        return e.getIdea();
      }
    }
    return null;
  }

  public static boolean showSelectParentCreateTaskAddToList(TaskList taskList) {
    Task t = showSelectParentAndCreateTask(new Task());
    if (t != null) {
      // The list is added only after the task is linked, so a cancelled create leaves the list
      // untouched.
      t.getTaskLists().add(taskList);
      return true;
    }
    return false;
  }

  public static boolean showSelectParentCreateTaskWithDate(Calendar date) {
    Task t = new Task();
    // Preset with a one-hour schedule at the given date before the editor opens.
    t.setShedule(SheduleBuilder.createOneHour(date));
    return (showSelectParentAndCreateTask(t) != null);
  }

  /**
   * Null parent means top level: the item goes into the program's idea list instead of a task.
   */
  private static void linkToParent(Task parent, Idea e) {
    if (parent != null) {
      parent.add(e);
    } else {
      Program.getInstance().getIdeas().add(e);
    }
  }
}
