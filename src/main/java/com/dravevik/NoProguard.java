package com.dravevik;

// Marks the classes that an obfuscator must keep as they are
interface NoProguard {
}
