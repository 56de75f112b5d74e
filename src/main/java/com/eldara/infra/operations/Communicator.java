/*
 * Declares an empty public class that holds no state or methods.
 */
package com.eldara.infra.operations;

public class Communicator {
}
