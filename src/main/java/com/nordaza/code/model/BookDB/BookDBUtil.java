/*
 * Creates the local database tables for a fixed list of entity classes through the shared xUtils
 * DbManager held by KutingshuoLibrary. For each class, createDB builds a TableEntity from that
 * class's annotations and asks the manager to create the table only if it is absent. Calling it
 * again therefore leaves existing tables and their rows untouched. The library's dbManager must
 * already exist before the call.
 */
package com.nordaza.code.model.BookDB;

import com.nordaza.code.base.KutingshuoLibrary;
import com.nordaza.code.model.XML.PracticeQuestionXML;
import com.nordaza.code.model.XML.PracticeSentenceXML;
import com.nordaza.code.model.XML.UnitXML;

import org.xutils.db.table.TableEntity;
import org.xutils.ex.DbException;

public class BookDBUtil {
    /**
     * Any exception stops the walk, so no table later in the list gets created. The error is only
     * printed, and callers get no sign that anything failed.
     */
    public static void createDB()
    {
        try {
            // One local variable is reused for every class, and the work is done by the create
            // call that follows each get.
            TableEntity<?> table = TableEntity.get(KutingshuoLibrary.getInstance().dbManager, NewCourseModel.class);
            KutingshuoLibrary.getInstance().dbManager.createTableIfNotExist(table);
            table = TableEntity.get(KutingshuoLibrary.getInstance().dbManager, NetBookModel.class);
            KutingshuoLibrary.getInstance().dbManager.createTableIfNotExist(table);
            table = TableEntity.get(KutingshuoLibrary.getInstance().dbManager, PracticeSentenceXML.class);
            KutingshuoLibrary.getInstance().dbManager.createTableIfNotExist(table);
            table = TableEntity.get(KutingshuoLibrary.getInstance().dbManager, PracticeQuestionXML.class);
            KutingshuoLibrary.getInstance().dbManager.createTableIfNotExist(table);
            table = TableEntity.get(KutingshuoLibrary.getInstance().dbManager, UnitXML.class);
            KutingshuoLibrary.getInstance().dbManager.createTableIfNotExist(table);
            table = TableEntity.get(KutingshuoLibrary.getInstance().dbManager, BookModel.class);
            KutingshuoLibrary.getInstance().dbManager.createTableIfNotExist(table);
            table = TableEntity.get(KutingshuoLibrary.getInstance().dbManager, CourseModel.class);
            KutingshuoLibrary.getInstance().dbManager.createTableIfNotExist(table);
            table = TableEntity.get(KutingshuoLibrary.getInstance().dbManager, GradeModel.class);
            KutingshuoLibrary.getInstance().dbManager.createTableIfNotExist(table);
            table = TableEntity.get(KutingshuoLibrary.getInstance().dbManager, NetUnitModel.class);
            KutingshuoLibrary.getInstance().dbManager.createTableIfNotExist(table);
            // NewCourseModel is listed a second time here, but its table already exists from the
            // first step, so this pass creates nothing.
            table = TableEntity.get(KutingshuoLibrary.getInstance().dbManager, NewCourseModel.class);
            KutingshuoLibrary.getInstance().dbManager.createTableIfNotExist(table);
            table = TableEntity.get(KutingshuoLibrary.getInstance().dbManager, PracticeUnitModel.class);
            KutingshuoLibrary.getInstance().dbManager.createTableIfNotExist(table);
            table = TableEntity.get(KutingshuoLibrary.getInstance().dbManager, UnitModel.class);
            KutingshuoLibrary.getInstance().dbManager.createTableIfNotExist(table);
            table = TableEntity.get(KutingshuoLibrary.getInstance().dbManager, UserMessageModel.class);
            KutingshuoLibrary.getInstance().dbManager.createTableIfNotExist(table);

            // ReadBook and ShopReadBook come last, so they are the first tables to be left
            // uncreated when any earlier class throws.
            table = TableEntity.get(KutingshuoLibrary.getInstance().dbManager, ReadBook.class);
            KutingshuoLibrary.getInstance().dbManager.createTableIfNotExist(table);
            table = TableEntity.get(KutingshuoLibrary.getInstance().dbManager, ShopReadBook.class);
            KutingshuoLibrary.getInstance().dbManager.createTableIfNotExist(table);


        } catch (DbException e) {
            // DbException is caught before the general Exception, but both branches only print the
            // stack trace and return normally.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
