/*
 * Declares the four data operations, read, write, update and delete, as a nested enum.
 */
package com.eldara.protocol_old;

public class CRUDOperation {
    public  enum OPERATION{
        read, write,update, delete;
    }
}
