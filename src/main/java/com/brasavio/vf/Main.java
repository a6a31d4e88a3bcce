/*
 * Declares the launcher activity, inheriting all behaviour from the Marmalade loader activity.
 */
package com.brasavio.vf;

import com.ideaworks3d.marmalade.LoaderActivity;

public class Main extends LoaderActivity
{
}
