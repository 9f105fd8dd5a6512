package com.zalsanor.core.structures.initialJSON;

/**
 * JSON template for the data that represents a module and its configuration.
 */
public class ModuleConfigData {
}
