package com.yy.mobile.ui.basicchanneltemplate.component;

/**
 * Stand-in for the host template's component interface, which every room component implements.
 */
public interface IComponent {
}
